/*
 * Binds a list of Article objects to list rows, each showing a rounded image loaded from the
 * article icon, the title, the origin and a read count capped for display. The list is held by
 * reference and replaced through setArticleList, which does not notify the list, so callers follow
 * it with notifyDataSetChanged. Rows are recycled through a ViewHolder kept as the view tag, so
 * child lookups by id happen only when a row is first inflated.
 */
package cn.bratevel.gohealth.module.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Article;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.List;

public class InformationAdapter extends BaseAdapter {
	/**
	 * Read counts above this show as "100000+"; a count of exactly 100000 is shown as is.
	 */
	public final static int READ_COUNT_LIMIT = 100000;
	private Context context;
	private LayoutInflater inflater;
	private List<Article> articles;

	public InformationAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setArticleList(List<Article> articles) {
		this.articles = articles;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be attached before any data arrives.
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles == null ? null : articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the row is built without the list's layout params.
			convertView = inflater.inflate(R.layout.infor_list_item, null);
			holder = new ViewHolder();
			holder.image = (RoundedLocalImageView) convertView
					.findViewById(com.obsarix.chat.R.id.image);
			holder.image.setDefaultImageResId(R.drawable.info_blank_list_item);
			holder.image.setErrorImageResId(R.drawable.info_blank_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.origin = (TextView) convertView.findViewById(R.id.tv_origin);
			holder.readNum = (TextView) convertView
					.findViewById(R.id.tv_read_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Article article = articles.get(position);

		// The corner radius and image are applied on every bind, so new and recycled rows alike
		// get them.
		float round = context.getResources().getDimension(
				R.dimen.home_img_corner_round);
		holder.image.setCornerRadius(round);
		holder.image.loadImage(article.getIcon());
		holder.title.setText(article.getTitle());
		holder.origin.setText(article.getOrigin());
		int numInt = article.getRead();
		StringBuilder builder = new StringBuilder();
		// Example: 250000 reads shows "100000+", while 99999 shows "99999".
		if (numInt > READ_COUNT_LIMIT) {
			builder.append(READ_COUNT_LIMIT).append("+");
		} else {
			builder.append(numInt);
		}
		holder.readNum.setText(builder);
		return convertView;
	}

	/**
	 * Holds the four child views of one row so a recycled row skips findViewById.
	 */
	class ViewHolder {
		RoundedLocalImageView image;
		TextView title;
		TextView origin;
		TextView readNum;
	}
}
