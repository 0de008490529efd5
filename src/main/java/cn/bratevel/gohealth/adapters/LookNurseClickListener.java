/*
 * Handles a tap on a row's nurse section: it works out whether the service may be rated and passes
 * the nurse, service id and that flag to the adapter's listener.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import cn.bratevel.gohealth.data.Service;

class LookNurseClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    private final Service service;

    LookNurseClickListener(OrderAdapter orderAdapter, Service service) {
        this.adapter = orderAdapter;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Example: state 6 and not marked gives true; state 5, or any state once marked, gives
        // false.
        boolean canEvaluate = (!service.isMark()) && 
                service.getState() >= 6;
        adapter.listener.actionLookNurse(service.getNurse(), 
                service.getServiceId(), canEvaluate);
        
    }
}
