/*
 * Lowers one product's quantity by one when its minus control is clicked. The new value goes both
 * into the adapter's counts and straight into the row's number view, so no full refresh is needed.
 * The quantity stops at 1: from 2 a click gives 1, and at 1 nothing changes.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

class ProductMinusClickListener implements View.OnClickListener {
    private final int position;
    private final ProductListAdapter.ProductViewHolder holder;
    final ProductListAdapter adapter;

    ProductMinusClickListener(ProductListAdapter adapter, int position, ProductListAdapter.ProductViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        int count = adapter.counts.get(position);
        if(count > 1)
        {
            count--;
            holder.numberView.setText(String.valueOf(count));
            adapter.counts.set(position, count);
        }
    }
}
