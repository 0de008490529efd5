/*
 * Forwards a tap on a row's QR image to the adapter's listener, along with the service id bound to
 * that row.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import cn.bratevel.gohealth.data.Service;

class QrImageClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    private final Service service;

    QrImageClickListener(OrderAdapter orderAdapter, Service service) {
        this.adapter = orderAdapter;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.actionQrImage(service.getServiceId());
        
    }
}
