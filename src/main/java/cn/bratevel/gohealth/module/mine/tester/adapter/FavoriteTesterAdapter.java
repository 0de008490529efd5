/*
 * Backs a list of saved testers. When the list is null or empty, getCount and getView supply one
 * placeholder row; otherwise each row is bound to the tester's name, phone, age, ID card and
 * gender icon. A tap on a row either rewrites the selected flags across the shared list and
 * redraws it, or opens the edit screen. The menu's confirm button passes the tester to the
 * presenter for deletion. setTesterList only swaps the reference, so the caller must still call
 * notifyDataSetChanged.
 */
package cn.bratevel.gohealth.module.mine.tester.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTesterEditActivity;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTestersListActivity;
import cn.bratevel.gohealth.module.mine.tester.presenter.FavoriteTestersPresenter;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.Calendar;
import java.util.List;

/**
 * The saved testers. A row opens the tester for editing (TYPE_VIEW) or marks it as the one
 * chosen (TYPE_SELECT, one at a time); the row's menu deletes it after a confirmation. An empty
 * list shows one placeholder row.
 */
public class FavoriteTesterAdapter extends BaseAdapter {
    private Context context;
    private List<Tester> testers;
    /**
     * Only FavoriteTestersListActivity.TYPE_SELECT is ever checked; any other value gives the
     * open-for-edit behaviour.
     */
    private int mode;
    /**
     * Set later through setPresenter; until then a confirmed delete only closes the dialog.
     */
    private FavoriteTestersPresenter presenter;

    public FavoriteTesterAdapter(Context context, List<Tester> testers, int mode) {
        this.context = context;
        this.testers = testers;
        this.mode = mode;
    }

    public void setPresenter(FavoriteTestersPresenter presenter) {
        this.presenter = presenter;
    }

    public void setTesterList(List<Tester> testers) {
        // Only replaces the reference; no redraw happens here.
        this.testers = testers;
    }

    @Override
    public int getCount() {
        // The placeholder counts as a row: zero testers or a null list gives 1, and three testers
        // give 3.
        return testers == null || testers.isEmpty() ? 1 : testers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder row, so callers must check before casting.
        return testers == null || testers.isEmpty() ? null : testers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (testers == null || testers.isEmpty()) {
            // The placeholder is inflated fresh each time and never tagged, which is what the tag
            // check below relies on.
            View blank = LayoutInflater.from(context).inflate(R.layout.blank_tester_layout, parent, false);
            blank.setOnClickListener(null);
            return blank;
        }
        // The tag marks a view as a tester row. A recycled placeholder has no tag, so it is
        // replaced rather than rebound as a tester.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite_contacts_list, parent, false);
            convertView.setTag(Boolean.TRUE);
        }
        final Tester tester = testers.get(position);
        ((TextView) convertView.findViewById(R.id.text_name)).setText(tester.getName());
        ((TextView) convertView.findViewById(R.id.text_phone)).setText(tester.getPhone());
        String birthday = tester.getBirthday();
        TextView ageText = (TextView) convertView.findViewById(R.id.text_age);
        // An age is computed only for strings of at least 10 characters, like yyyy-MM-dd. Shorter
        // or null birthdays blank the text so a recycled row does not keep another tester's age.
        if (birthday != null && birthday.length() >= 10) {
            ageText.setText(ageOf(birthday) + "岁");
        } else {
            ageText.setText("");
        }
        TextView idCardText = (TextView) convertView.findViewById(R.id.text_idcard);
        boolean hasIdCard = tester.getIdCard() != null && !tester.getIdCard().isEmpty();
        idCardText.setVisibility(hasIdCard ? View.VISIBLE : View.GONE);
        // Visibility and text are both reset on every bind because the row may be recycled from
        // another tester.
        idCardText.setText(hasIdCard ? tester.getIdCard() : "");
        ((ImageView) convertView.findViewById(R.id.sex_icon)).setImageResource(tester.getGender() == 1
                ? R.drawable.convention_sexual_woman : R.drawable.convention_sexual_man);
        // Selection is shown only in TYPE_SELECT mode; in any other mode the row is forced
        // unselected.
        convertView.setSelected(mode == FavoriteTestersListActivity.TYPE_SELECT && tester.isSelected());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == FavoriteTestersListActivity.TYPE_SELECT) {
                    for (Tester t : testers) {
                        // Compared by identity: exactly the tapped object is marked and every
                        // other tester is cleared, so at most one is selected.
                        t.setSelected(t == tester);
                    }
                    notifyDataSetChanged();
                } else {
                    FavoriteTesterEditActivity.openEditTesterActivity(context, tester);
                }
            }
        });
        convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(context, context.getString(R.string.delet_dialog_content), "取消", "确定",
                        new DialogUtils.DialogClickListener() {
                            @Override
                            public void onDialogClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onDialogClick(Dialog dialog) {
                                dialog.dismiss();
                                // Without a presenter the confirmation just closes and nothing is
                                // deleted.
                                if (presenter != null) {
                                    presenter.deleteTester(tester);
                                }
                            }
                        });
            }
        });
        return convertView;
    }

    /**
     * Whole years since a "yyyy-MM-dd" birthday; under one year shows as 1.
     */
    private int ageOf(String birthday) {
        try {
            Calendar now = Calendar.getInstance();
            // Starts from the difference in years, then drops one if this year's birthday has not
            // come yet. For example, a difference of 34 with current month 3 and birth month 5
            // gives 33.
            int age = now.get(Calendar.YEAR) - DateUtils.getYear(birthday);
            // Calendar.MONTH counts from 0, hence the +1 to put it on a 1-12 scale.
            int month = now.get(Calendar.MONTH) + 1;
            int birthMonth = DateUtils.getMonth(birthday);
            if (month < birthMonth || (month == birthMonth
                    && now.get(Calendar.DAY_OF_MONTH) < DateUtils.getDayOfMonth(birthday))) {
                age--;
            }
            // A result of zero or less, which comes from a birthday this year or in the future,
            // shows as 1.
            return Math.max(age, 1);
        } catch (RuntimeException e) {
            // A runtime exception from the DateUtils parsing also gives 1 instead of breaking the
            // row.
            return 1;
        }
    }
}
