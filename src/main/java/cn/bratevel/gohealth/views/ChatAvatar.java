/*
 * Builds a group chat avatar. A group with exactly one contact shows a single photo, and any other
 * group shows a grid of up to nine small contact icons in up to three rows. setGroup loads the
 * group's contacts through the contact DAO on the calling thread, hides every row and icon, then
 * shows rows by contact count and fills icons in list order. The icons list fixes the order in
 * which grid slots are filled.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obsarix.android.abo.R;
import com.obsarix.common.views.ABOImageView;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADGroup;

import java.util.ArrayList;
import java.util.List;

public class ChatAvatar extends LinearLayout {
    private ADGroup group;
    private CRImageView ivPhoto;
    private View line1;
    private View line2;
    private View line3;
    private ABOImageView ivIcon10;
    private ABOImageView ivIcon11;
    private ABOImageView ivIcon12;
    private ABOImageView ivIcon20;
    private ABOImageView ivIcon21;
    private ABOImageView ivIcon22;
    private ABOImageView ivIcon30;
    private ABOImageView ivIcon31;
    private ABOImageView ivIcon32;
    /**
     * Grid slots in row-major order: index i is row i/3+1, column i%3, so index 4 is ivIcon21.
     */
    private List<ABOImageView> icons = new ArrayList<ABOImageView>();

    public ChatAvatar(Context context) {
        super(context);
        initView(context);
    }

    public ChatAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // In the layout editor nothing is inflated, and every child field stays null.
        if (isInEditMode())
            return;
        // Inflates the layout directly into this LinearLayout, so the lookups below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.chat_msg_avatar, this);
        ivPhoto = (CRImageView) findViewById(R.id.ivPhoto);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        ivIcon10 = (ABOImageView) findViewById(R.id.ivIcon10);
        ivIcon11 = (ABOImageView) findViewById(R.id.ivIcon11);
        ivIcon12 = (ABOImageView) findViewById(R.id.ivIcon12);
        ivIcon20 = (ABOImageView) findViewById(R.id.ivIcon20);
        ivIcon21 = (ABOImageView) findViewById(R.id.ivIcon21);
        ivIcon22 = (ABOImageView) findViewById(R.id.ivIcon22);
        ivIcon30 = (ABOImageView) findViewById(R.id.ivIcon30);
        ivIcon31 = (ABOImageView) findViewById(R.id.ivIcon31);
        ivIcon32 = (ABOImageView) findViewById(R.id.ivIcon32);

        icons.add(ivIcon10);
        icons.add(ivIcon11);
        icons.add(ivIcon12);
        icons.add(ivIcon20);
        icons.add(ivIcon21);
        icons.add(ivIcon22);
        icons.add(ivIcon30);
        icons.add(ivIcon31);
        icons.add(ivIcon32);

        // Everything in the grid starts hidden until setGroup picks rows and icons.
        initViewStatus();
    }

    private void initViewStatus() {
        // ivPhoto is not touched here. setGroup sets its visibility itself.
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        ivIcon10.setVisibility(View.GONE);
        ivIcon11.setVisibility(View.GONE);
        ivIcon12.setVisibility(View.GONE);
        ivIcon20.setVisibility(View.GONE);
        ivIcon21.setVisibility(View.GONE);
        ivIcon22.setVisibility(View.GONE);
        ivIcon30.setVisibility(View.GONE);
        ivIcon31.setVisibility(View.GONE);
        ivIcon32.setVisibility(View.GONE);
    }

    /**
     * Only loads into the single photo. It changes neither visibility nor the grid.
     */
    public void loadImage(String url) {
        ivPhoto.loadImage(url);
    }


    public ADGroup getGroup() {
        return group;
    }

    public void setGroup(ADGroup group) {
        this.group = group;
        // The view may be reused for another group. Without this reset, rows and icons left from a
        // larger earlier group would stay visible.
        initViewStatus();
        ADContactDAO contactDAO = new ADContactDAO(this.getContext());
        List<ADContact> contacts = contactDAO.findByGroupId(group.getId());

        // Exactly one contact shows the photo only. Returning here leaves the grid hidden.
        if (contacts.size() == 1) {
            ivPhoto.setVisibility(View.VISIBLE);
            ivPhoto.loadImage(contacts.get(0).getAvatar());
            return;
        }

        ivPhoto.setVisibility(View.GONE);

        // Rows are chosen by count: 0 to 3 members use one row, 4 to 6 use two, and 7 or more use
        // three. For example, 4 members show two rows with one icon in the second.
        if (contacts.size() <= 3) {
            line1.setVisibility(View.VISIBLE);
        } else if (contacts.size() > 3 && contacts.size() <= 6) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
        }

        int size = contacts.size();

        // Only the first nine contacts are shown. For 12 contacts, all three rows appear with nine
        // icons. For 0 contacts, line1 appears empty.
        if (contacts.size() > 9) {
            size = 9;
        }

        for (int i = 0; i < size; i++) {
            ADContact contact = contacts.get(i);
            ABOImageView icon = icons.get(i);
            icon.loadImage(contact.getAvatar());
            icon.setVisibility(View.VISIBLE);
        }
    }


}
