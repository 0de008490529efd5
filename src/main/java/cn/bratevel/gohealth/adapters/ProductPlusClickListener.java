/*
 * Raises one product's quantity by one per click, for example from 1 to 2. It updates the
 * adapter's counts and the row's number view together, and applies no upper limit.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

class ProductPlusClickListener implements View.OnClickListener {
    private final int position;
    private final ProductListAdapter.ProductViewHolder holder;
    final ProductListAdapter adapter;

    ProductPlusClickListener(ProductListAdapter adapter, int position, ProductListAdapter.ProductViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        int count = adapter.counts.get(position);
        count++;
        holder.numberView.setText(String.valueOf(count));
        adapter.counts.set(position, count);
    }
}
