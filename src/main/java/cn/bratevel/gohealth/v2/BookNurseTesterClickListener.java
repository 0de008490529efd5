/*
 * Starts editing the tester shown in one row. It marks that row as the contact view being edited,
 * removes its tester from the address manager and opens the add-tester screen with that tester.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.module.network.model.Tester;

/* package */class BookNurseTesterClickListener implements View.OnClickListener {

    /* package */final BookNurseActivity activity;
    private final View view;

    /* package */BookNurseTesterClickListener(BookNurseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.editingContactView = view;
        // The row's tag must hold a Tester, or the cast fails.
        Tester tag = (Tester) view.getTag();
        AddressManager.removeTester(activity.getActivity(), tag);
        Navigator.toAddNeTesterActivity(activity.getActivity(), tag);
    }
}
