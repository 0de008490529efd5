package cn.bratevel.gohealth.module.im.contacts.adapter;

import android.content.Context;

import cn.bratevel.gohealth.module.im.common.adapter.CaseListAdapter;
import cn.bratevel.gohealth.module.im.model.CaseItem;

import java.util.List;

/**
 * The doctor contacts list: doctors under their letter groups, without selection.
 */
public class DoctorExpandableAdapter extends CaseListAdapter {

    public DoctorExpandableAdapter(Context context, List<CaseItem> caseList) {
        super(context, TYPE_LIST, caseList);
    }
}
