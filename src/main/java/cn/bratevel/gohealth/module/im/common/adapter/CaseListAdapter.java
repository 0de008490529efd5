/*
 * Backs an expandable list whose groups are CaseItem letter headers and whose children are the
 * ContactItem doctors of each group, all read from the caseList reference given or set later.
 * Group rows are plain TextViews. Child rows are built by ContactHolder, whose root carries the
 * holder as its tag, so recycled rows are rebound rather than rebuilt. In selection mode each
 * check box writes straight into its ContactItem, and getSelectedList later walks the same objects
 * to collect the ticked, non-fixed ones.
 */
package cn.bratevel.gohealth.module.im.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.im.model.CaseItem;
import cn.bratevel.gohealth.module.im.model.ContactItem;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.ADContact;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's doctors under their letter groups. With type 1 each doctor has a check box that
 * selects it (to forward or share to); fixed doctors stay selected. Type 0 only lists them.
 */
public class CaseListAdapter extends BaseExpandableListAdapter {

    /**
     * Values for type; only TYPE_SELECT (1) shows the check box in child rows, and any other value
     * hides it.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_SELECT = 1;

    protected final Context context;
    private final int type;
    /**
     * May be null, in which case the list shows no groups; setCaseList only replaces the reference
     * and does not call notifyDataSetChanged.
     */
    private List<CaseItem> caseList;

    public CaseListAdapter(Context context, int type, List<CaseItem> caseList) {
        this.context = context;
        this.type = type;
        this.caseList = caseList;
    }

    public List<CaseItem> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<CaseItem> caseList) {
        this.caseList = caseList;
    }

    /**
     * The doctors ticked by the user, in list order; fixed ones are not counted.
     */
    public ArrayList<ContactItem> getSelectedList() {
        // Example: a group of three doctors, one fixed and so preselected and one ticked by the
        // user, gives a list of one; a null caseList gives an empty list.
        ArrayList<ContactItem> selected = new ArrayList<ContactItem>();
        if (caseList != null) {
            for (CaseItem caseItem : caseList) {
                for (ContactItem item : caseItem.getDoctorList()) {
                    if (item.isSelect() && !item.isFixed()) {
                        selected.add(item);
                    }
                }
            }
        }
        return selected;
    }

    @Override
    public int getGroupCount() {
        return caseList == null ? 0 : caseList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose doctor list is null shows no children.
        List<ContactItem> doctors = caseList.get(groupPosition).getDoctorList();
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return caseList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return caseList.get(groupPosition).getDoctorList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they shift whenever the lists change; hasStableIds reports
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A non-null convertView is a group row this method built earlier, so it is reused and
        // only its text is set.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            int pad = DensityUtils.dip2px(context, 4);
            // 4dp padding with three times that on the left (12dp) indents the letter.
            text.setPadding(pad * 3, pad, pad, pad);
            text.setBackgroundColor(0xFFEEEEEE);
            text.setTextColor(0xFF666666);
        }
        text.setText(caseList.get(groupPosition).getLetter());
        return text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A recycled child row is the root LinearLayout, whose tag holds its ContactHolder.
        ContactHolder holder = convertView == null ? new ContactHolder(context) : (ContactHolder) convertView.getTag();
        final ContactItem item = (ContactItem) getChild(groupPosition, childPosition);
        holder.bind(item);
        if (type == TYPE_SELECT) {
            holder.check.setVisibility(View.VISIBLE);
            // Clears any checked-change listener before setChecked, so restoring a recycled row's
            // state fires none; selection is recorded by the click listener below instead.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(item.isSelect());
            // Fixed doctors are disabled, so they stay ticked and cannot be cleared.
            holder.check.setEnabled(!item.isFixed());
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs after the box has toggled, so isChecked is the new state, written into
                    // the same ContactItem that getSelectedList reads.
                    item.setSelect(((CheckBox) v).isChecked());
                }
            });
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return holder.root;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One doctor row built in code: round avatar, name, office and title, then a check box and an
     * action text that are hidden unless the list uses them.
     */
    public static class ContactHolder {
        public final LinearLayout root;
        public final RoundedLocalImageView avatar;
        public final TextView name;
        public final TextView desc;
        public final CheckBox check;
        public final TextView action;

        public ContactHolder(Context context) {
            // 10dp padding around the row and between its parts; the avatar is a 44dp square.
            int pad = DensityUtils.dip2px(context, 10);
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            avatar = new RoundedLocalImageView(context);
            avatar.setOval(true);
            avatar.setDefaultImageResId(R.drawable.me_icon_portrait);
            avatar.setErrorImageResId(R.drawable.me_icon_portrait);
            int size = DensityUtils.dip2px(context, 44);
            root.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(0xFF333333);
            desc = new TextView(context);
            desc.setTextSize(13);
            desc.setTextColor(0xFF999999);
            texts.addView(name);
            texts.addView(desc);
            // Width 0 with weight 1 gives the text column all free width, pushing the check box
            // and action text to the right end.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            check = new CheckBox(context);
            // Not focusable, so the row itself still receives list item clicks.
            check.setFocusable(false);
            check.setVisibility(View.GONE);
            root.addView(check);
            action = new TextView(context);
            action.setPadding(pad, pad / 2, pad, pad / 2);
            action.setVisibility(View.GONE);
            root.addView(action);
            // The tag lets adapters recover this holder from a recycled root view.
            root.setTag(this);
        }

        /** Name falls back to the alias; the second line joins office, title and hospital. */
        public void bind(ADContact contact) {
            avatar.loadImage(contact.getAvatar());
            // The alias is shown when the name is null or empty.
            name.setText(TextUtils.isEmpty(contact.getName()) ? contact.getAlias() : contact.getName());
            StringBuilder sb = new StringBuilder();
            for (String part : new String[] { contact.getOffice(), contact.getLevelName(), contact.getJobUnit() }) {
                if (!TextUtils.isEmpty(part)) {
                    // Null or empty parts are skipped and the rest joined by two spaces, e.g. an
                    // office and a hospital with no title give "office  hospital".
                    sb.append(sb.length() > 0 ? "  " : "").append(part);
                }
            }
            desc.setText(sb);
        }
    }
}
