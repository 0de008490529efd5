/*
 * Copies a checkbox's checked state into the select flag of the product stored as that checkbox's
 * tag. OrderProductAdapter sets this tag on every bind, before restoring the checked state.
 */
package cn.bratevel.gohealth.adapters;

import android.widget.CompoundButton;

import cn.bratevel.gohealth.data.Goods;

class ProductCheckListener implements CompoundButton.OnCheckedChangeListener{
    final OrderProductAdapter adapter;

	
	ProductCheckListener(OrderProductAdapter adapter) {
            this.adapter = adapter;
        }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Goods com = (Goods) buttonView.getTag();
		com.setIsSelect(isChecked);
	}

    }
