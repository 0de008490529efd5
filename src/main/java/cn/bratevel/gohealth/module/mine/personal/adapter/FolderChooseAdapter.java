/*
 * Lists local image folders; each row shows the folder's top image as a thumbnail, the folder name
 * and its picture count. getView inflates a row only when none is recycled, keeps the looked-up
 * views in a FolderViewHolder tag and leaves the filling to bindFolder.
 */
package cn.bratevel.gohealth.module.mine.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.localimageloader.LocalImageLoader;
import cn.bratevel.gohealth.module.network.model.ImageFolderBean;
import cn.bratevel.gohealth.utils.BitmapUtils;
import cn.bratevel.gohealth.views.LocalSelectPicImageView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 图片文件夹适配器
 * 
 * @Title: FolderChooseAdapter.java
 */
public class FolderChooseAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	ArrayList<ImageFolderBean> folders;

	public FolderChooseAdapter(Context context, ArrayList<ImageFolderBean> folders) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.folders = folders;
	}

	@Override
	public int getCount() {
		// A null folder list yields an empty list rather than an exception.
		return folders != null ? folders.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return folders != null ? folders.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		final FolderViewHolder holder;
		
		if (v == null) {
			v = inflater.inflate(R.layout.item_local_image_folder, null);
			holder = new FolderViewHolder();
			holder.image = (LocalSelectPicImageView) v
					.findViewById(R.id.image_group_image);
			holder.count = (TextView) v.findViewById(R.id.text_group_count);
			holder.title = (TextView) v.findViewById(R.id.text_group_title);
			v.setTag(holder);
		} else {
			holder = (FolderViewHolder) v.getTag();
		}
		
		// getCount is 0 when folders is null, so this line is only reached with a list.
		bindFolder(folders.get(position), holder);
		return v;
	}
	
	/**
	 * 填充数据
	 */
	protected void bindFolder(ImageFolderBean folder, FolderViewHolder holder) {
		// The top image's file path is turned into a URL, which the local image loader then loads
		// as the thumbnail.
		holder.image
				.setImageUrl(BitmapUtils.getUrlByPath(folder.getTopImagePath()),
						LocalImageLoader.getImageLoader(context));
		holder.title.setText(folder.getFolderName());
		// Concatenating with "" passes the count as text; setText with an int would treat it as a
		// string resource id.
		holder.count.setText(folder.getImageCounts() + "");
	}

	class FolderViewHolder {
		LocalSelectPicImageView image;
		TextView count;
		TextView title;
	}

}
