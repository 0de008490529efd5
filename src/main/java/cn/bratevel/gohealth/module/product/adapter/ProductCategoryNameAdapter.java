/*
 * Renders ProductCategory names as a column of rows, where each category's isSelected flag picks
 * the styling. The selected row gets the title text color, a white background and no divider
 * lines; the others get grey text, a tinted background and all three lines. Rows are inflated once
 * and reused through a ViewHolder in the view tag. setData replaces the list and notifies the
 * view, so a changed selection shows once the flags are updated and the view is notified.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.ProductCategory;

import com.obsarix.android.abo.R;

import java.util.List;

public class ProductCategoryNameAdapter extends BaseAdapter {

	private List<ProductCategory> categories;

	private Context context;
	private LayoutInflater inflater;

	public ProductCategoryNameAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<ProductCategory> categories) {

		this.categories = categories;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {

		return categories == null ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.category_name_list_item,
					null);

			holder.topLine = convertView.findViewById(R.id.v_topLine);
			holder.leftLine = convertView.findViewById(R.id.v_leftLine);
			holder.rightLine = convertView.findViewById(R.id.v_rightLine);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductCategory productCategory = categories.get(position);
		holder.nameText.setText(productCategory.getName());

		boolean isSelected = productCategory.isSelected();
		// setSelected also sets the TextView's selected state, which any state-list resources in
		// the row layout can react to.
		holder.nameText.setSelected(isSelected);

		// Both branches set the text color, the background and all three line visibilities, so a
		// recycled row never keeps the previous category's styling.
		if (isSelected) {

			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.common_title_text));
			convertView.setBackgroundColor(context.getResources().getColor(
					com.zalnetor.views.R.color.white));

			holder.topLine.setVisibility(View.GONE);
			holder.leftLine.setVisibility(View.GONE);
			holder.rightLine.setVisibility(View.GONE);
		} else {

			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.common_grey_btn_click));
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.category_product_name_bg));

			holder.topLine.setVisibility(View.VISIBLE);
			holder.leftLine.setVisibility(View.VISIBLE);
			holder.rightLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		View topLine, leftLine, rightLine;

	}
}
