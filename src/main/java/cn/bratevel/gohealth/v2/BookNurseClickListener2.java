/*
 * Opens the add-tester screen from the nurse booking page and clears the contact view that was
 * being edited.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;

/*package*/ class BookNurseClickListener2 implements View.OnClickListener {

    /*package*/ final BookNurseActivity activity;

    /*package*/ BookNurseClickListener2(BookNurseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editingContactView = null;
        // isActive is used up here, so only the first click after it is set passes the activity's
        // goods along; later clicks open the plain screen.
        if (activity.isActive) {
            activity.isActive = false;
            Navigator.toAddNeTesterActivity(activity.getActivity(), activity.goods);
        } else {
            Navigator.toAddNeTesterActivity(activity.getActivity());
        }
    }
}
