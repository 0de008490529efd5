/*
 * Shows a grid of cached video files passed in under the "list" argument. Entry 0 acts as a record
 * tile, and every later entry shows a JPEG thumbnail that is decoded up front into thumbBitmaps.
 * Tapping a video once marks it, and tapping it again sends it as a VIDEO ADMedia through
 * VideoRecordActivity.send; tapping entry 0 hands control back to recording through the switch
 * listener. A long press starts edit mode on working copies of the file and thumbnail lists.
 * Per-item delete buttons move entries into pending lists, the ok button then removes them from
 * the real lists and from disk, and the indicator cancels edit mode, dropping those pending
 * deletions.
 */
package cn.bratevel.gohealth.module.im.chat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.im.chat.activity.VideoRecordActivity;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;
import com.obsarix.im.media.MediaUtil;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMediaType;
import com.zalnetor.views.RoundedLocalImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class VideoCacheFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final int VIEW_TYPE_PLUS = 0;
	private static final int VIEW_TYPE_VIDEO = 1;

	/**
	 * All cached files, with index 0 being the record tile, so the thumbnail lists are offset by
	 * one from this list.
	 */
	private ArrayList<File> videoFiles;
	/**
	 * Working copy of videoFiles shown during edit mode; delete buttons remove from it, while
	 * videoFiles stays untouched until ok is pressed.
	 */
	private ArrayList<File> selectedFiles;
	/**
	 * Files taken out during edit mode; they are removed from videoFiles and deleted from disk
	 * only by deleteSelected.
	 */
	private ArrayList<File> deletedFiles;

	/**
	 * Thumbnail paths for videoFiles entries 1 onward, so thumbPaths.get(i - 1) belongs to
	 * videoFiles.get(i).
	 */
	private ArrayList<String> thumbPaths;
	/**
	 * Kept in step with selectedFiles, with the same offset of one.
	 */
	private ArrayList<String> selectedThumbPaths;
	private ArrayList<String> deletedThumbPaths;
	/**
	 * Keyed by thumbnail path; a bitmap is recycled when its thumbnail is deleted or when release
	 * runs.
	 */
	private HashMap<String, Bitmap> thumbBitmaps;

	private GridView gridView;
	private VideoCacheAdapter adapter;

	private ViewGroup layoutCache;
	private TextView indicator;
	private View okButton;

	private boolean editMode;
	private int layoutHeight;
	/**
	 * Grid position marked by a first tap, or -1 for none; a second tap on the same position sends
	 * that video.
	 */
	private int selectedPosition = -1;
	/**
	 * columnCount and aspectNumerator are read only by setLayoutSize; the adapter sizes items with
	 * its own three columns.
	 */
	private int columnCount = 4;
	private int aspectNumerator = 3;

	private VideoRecordActivity.RecordSwitchListener switchListener;

	@Override
	@SuppressLint("InflateParams")
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_fragment_cache_video, null);
		layoutCache = (ViewGroup) view.findViewById(R.id.layout_cache);
		// A height stored by setLayoutHeight before the view exists is applied here; zero keeps
		// the layout's own height.
		if(layoutHeight > 0) {
			ViewGroup.LayoutParams params = layoutCache.getLayoutParams();
			params.height = layoutHeight;
			layoutCache.setLayoutParams(params);
		}
		gridView = (GridView) view.findViewById(R.id.cache_gridView);

		indicator = (TextView) view.findViewById(R.id.indication);
		indicator.setOnClickListener(this);

		if(getArguments() != null) {
			// Without arguments, videoFiles stays null and the adapter reports zero items.
			videoFiles = (ArrayList<File>) getArguments().getSerializable("list");
		}

		okButton = view.findViewById(R.id.ok);
		okButton.setOnClickListener(this);

		// Thumbnails are loaded before the adapter is built, because getView reads thumbPaths and
		// thumbBitmaps.
		loadThumbnails();
		initAdapter();
		return view;
	}

	/**
	 * Only takes effect if called before onCreateView; a later call just stores the value.
	 */
	public void setLayoutHeight(int height) {
		layoutHeight = height;
	}

	/**
	 * The lists are created once and then appended to. Each path is built from the video path via
	 * MediaUtil.getFilePrefix plus ".jpg", and its bitmap is decoded at once, so every thumbnail
	 * stays in memory until it is recycled.
	 */
	private void loadThumbnails() {
		if(thumbPaths == null) {
			thumbPaths = new ArrayList<String>();
		}
		if(thumbBitmaps == null) {
			thumbBitmaps = new HashMap<String, Bitmap>();
		}
		if(videoFiles != null) {
			int count = videoFiles.size();
			// entry 0 is the record item, so thumbnails start at index 1
			for(int i = 1; i < count; i++) {
				String thumb = MediaUtil.getFilePrefix(videoFiles.get(i).getAbsolutePath(), ".mp4") + ".jpg";
				thumbPaths.add(thumb);
				thumbBitmaps.put(thumb, MediaUtil.decodeThumbBitmap(thumb));
			}
		}
	}

	/**
	 * Gives the cache area the full display width and a height of aspectNumerator/columnCount of
	 * that width; for example, a width of 1080 gives 3 * 1080 / 4 = 810. This needs layoutCache,
	 * so it works only after onCreateView.
	 */
	public void setLayoutSize() {
		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = aspectNumerator * width / columnCount;

		ViewGroup.LayoutParams params = layoutCache.getLayoutParams();
		params.width = width;
		params.height = height;
		layoutCache.setLayoutParams(params);
	}

	private void initAdapter() {
		// The adapter starts on videoFiles for normal mode; edit mode later swaps in selectedFiles
		// through setData.
		adapter = new VideoCacheAdapter(videoFiles);

		adapter.setData(videoFiles);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	public void setOnSwitchListener(VideoRecordActivity.RecordSwitchListener l) {
		switchListener = l;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The record tile does not start edit mode; returning false leaves the press unconsumed.
		if(position == 0) {
			return false;
		}
		// Entering edit mode refills the working copies from the current lists, so deletions from
		// an earlier cancelled edit never carry over. A long press while already editing just
		// consumes the event.
		if(!editMode) {
			if(selectedFiles == null) {
				selectedFiles = new ArrayList<File>(videoFiles);
			} else {
				selectedFiles.clear();
				selectedFiles.addAll(videoFiles);
			}

			if(deletedFiles == null) {
				deletedFiles = new ArrayList<File>();
			} else {
				deletedFiles.clear();
			}

			if(selectedThumbPaths == null) {
				selectedThumbPaths = new ArrayList<String>(thumbPaths);
			} else {
				selectedThumbPaths.clear();
				selectedThumbPaths.addAll(thumbPaths);
			}

			if(deletedThumbPaths == null) {
				deletedThumbPaths = new ArrayList<String>();
			} else {
				deletedThumbPaths.clear();
			}

			// The grid now shows the working copy, so grid positions match selectedFiles and,
			// shifted by one, selectedThumbPaths.
			adapter.setData(selectedFiles);
			selectedPosition = -1;
			toggleEdit(true);
		}

		return true;
	}

	/**
	 * A marked item gets a 3 dp white border and visible tips; an unmarked item loses both. A null
	 * holder is ignored.
	 */
	private void updateItemView(ItemHolder holder, boolean selected) {
		if(holder == null) {
			return;
		}
		if(selected) {
			holder.thumbView.setBorderWidth(DensityUtils.dip2px(getActivity(), 3));
			holder.thumbView.setBorderColor(Color.WHITE);
			holder.tipsView.setVisibility(View.VISIBLE);
		} else {
			holder.thumbView.setBorderWidth(0);
			holder.tipsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing unless both pending lists hold entries. Each pending file is removed from
	 * videoFiles and deleted from disk. Each pending thumbnail is then removed from thumbPaths,
	 * deleted, and its bitmap recycled and dropped, which keeps thumbPaths one shorter than
	 * videoFiles. Finally the grid switches back to videoFiles.
	 */
	private void deleteSelected() {
		if(deletedFiles == null || deletedFiles.size() == 0) {
			return;
		}
		if(deletedThumbPaths == null || deletedThumbPaths.size() == 0) {
			return;
		}
		for(File f : deletedFiles) {
			if(videoFiles != null) {
				videoFiles.remove(f);
			}
			f.delete();
		}
		deletedFiles.clear();

		for(String path : deletedThumbPaths) {
			if(thumbPaths != null) {
				thumbPaths.remove(path);
			}
			File thumb = new File(path);
			thumb.delete();
			Bitmap bitmap = thumbBitmaps.get(path);
			if(bitmap != null) {
				bitmap.recycle();
				thumbBitmaps.remove(path);
			}
		}
		deletedThumbPaths.clear();
		adapter.setData(videoFiles);
	}

	/**
	 * Switches the grid back to videoFiles and empties every working and pending list, so nothing
	 * marked for deletion is deleted.
	 */
	private void cancelEdit() {
		selectedPosition = -1;
		if(editMode) {
			toggleEdit(false);
			adapter.setData(videoFiles);

			if(selectedFiles != null) {
				selectedFiles.clear();
			}

			if(deletedFiles != null) {
				deletedFiles.clear();
			}

			if(selectedThumbPaths != null) {
				selectedThumbPaths.clear();
			}

			if(deletedThumbPaths != null) {
				deletedThumbPaths.clear();
			}
		}
	}

	/**
	 * In edit mode, the indicator shows a back arrow instead of the title and the ok button
	 * appears. The adapter refresh makes each item show or hide its delete button. Every view is
	 * null-checked, so this can run before onCreateView.
	 */
	public void toggleEdit(boolean e) {
		editMode = e;
		if(indicator != null) {
			if(e) {
				indicator.setText("");
				Drawable drawable = getResources().getDrawable(R.drawable.nav_return_normal);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				indicator.setCompoundDrawables(drawable, null, null, null);
			} else {
				indicator.setCompoundDrawables(null, null, null, null);
				indicator.setText(R.string.chat_cache_title);
			}
		}
		if(okButton != null) {
			if(e) {
				okButton.setVisibility(View.VISIBLE);
			} else {
				okButton.setVisibility(View.GONE);
			}
		}
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void resetState() {
		editMode = false;
		selectedPosition = -1;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Edit state is dropped along with the view, and the listener receives the first remaining
		// thumbnail path, if there is one.
		resetState();
		if(switchListener != null && thumbPaths != null && thumbPaths.size() > 0) {
			switchListener.update(thumbPaths.get(0));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.indication:
				if(editMode) {
					cancelEdit();
				}
				break;
			case R.id.ok:
				// Ok leaves edit mode first and only then deletes; deleteSelected's setData swaps
				// the trimmed videoFiles back into the grid.
				toggleEdit(false);
				deleteSelected();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the record tile asks the listener to switch with code 10, then backs out of this
		// fragment.
		if(position == 0) {
			if(switchListener != null) {
				switchListener.onSwitch(10);
			}
			getActivity().onBackPressed();
			return;
		}
		// Taps are ignored in edit mode. Otherwise a second tap on the marked item sends a VIDEO
		// ADMedia whose width and height come from the thumbnail image's size and whose duration
		// is read from the video file.
		if(!editMode) {
			if(selectedPosition == position) {
				selectedPosition = -1;
				String path = videoFiles.get(position).getAbsolutePath();
				ADMedia media = new ADMedia();
				media.setMediaType(ADMediaType.VIDEO);
				media.setUrl(path);
				media.setThumbnail(VideoRecordActivity.getThumbFileName(path));
				Point size = MediaUtil.getImageFileSize(media.getThumbnail());
				media.setWidth(size.x);
				media.setHeight(size.y);
				media.setDuration(MediaUtil.getMediaDuration(path));
				VideoRecordActivity.send(getActivity(), media);
			} else {
				selectedPosition = position;
			}
			// The refresh redraws borders so the marked item changes.
			adapter.notifyDataSetChanged();
		}
	}

	private void recycleThumbnails() {
		if(thumbBitmaps != null) {
			Collection<Bitmap> collection = thumbBitmaps.values();
			for(Bitmap bitmap : collection) {
				if(bitmap != null) {
					bitmap.recycle();
				}
			}
			thumbBitmaps.clear();
		}
	}

	/**
	 * Frees every thumbnail bitmap; thumbPaths is kept, so later lookups in getView find no
	 * bitmap.
	 */
	public void release() {
		recycleThumbnails();
	}

	class PlusHolder {
		View itemView;
	}

	class ItemHolder {
		ImageView delButton;

		RoundedLocalImageView thumbView;

		TextView tipsView;
	}

	/**
	 * Position 0 uses the plus layout and every other position uses the video layout; the two view
	 * types keep recycled views from crossing between the layouts.
	 */
	class VideoCacheAdapter extends BaseAdapter {

		private ArrayList<File> files;
		private int itemWidth;
		private int itemHeight;

		public VideoCacheAdapter(ArrayList<File> files) {
			this.files = files;
			initSize();
		}

		/**
		 * Three columns share the display width minus 10 dp of padding on each side, and the
		 * height is about three quarters of the width. For example, if 10 dp is 30 px, a width of
		 * 1080 gives (1080 - 60) / 3 = 340, with a height near 255.
		 */
		public void initSize() {
			Display display =((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();

			int paddingLeft = DensityUtils.dip2px(getActivity(), 10);
			int paddingRight = DensityUtils.dip2px(getActivity(), 10);
			int columnCount = 3;

			itemWidth = (width - paddingLeft - paddingRight) / columnCount;
			itemHeight = (int) (itemWidth / 1.3333334f);
		}

		/**
		 * Stores the given list itself rather than a copy, so later changes to that list appear on
		 * the next refresh.
		 */
		public void setData(ArrayList<File> files) {
			this.files = files;
			notifyDataSetChanged();
		}

		public void clearData() {
			files.clear();
		}

		@Override
		public int getCount() {
			return files != null ? files.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return files != null ? files.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? VIEW_TYPE_PLUS : VIEW_TYPE_VIDEO;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = null;
			if(getItemViewType(position) == VIEW_TYPE_PLUS) {
				final PlusHolder holder;
				if (convertView == null) {
					holder = new PlusHolder();
					itemView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_cache_video_plus_item, null);
					holder.itemView = itemView;
					itemView.setTag(holder);
				} else {
					holder = (PlusHolder) convertView.getTag();
					itemView = convertView;
				}

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
				holder.itemView.setLayoutParams(params);
			} else {
				final ItemHolder holder;
				if (convertView == null) {
					holder = new ItemHolder();
					itemView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_cache_video_item, null);
					holder.delButton = (ImageView) itemView.findViewById(R.id.del);
					holder.thumbView = (RoundedLocalImageView) itemView.findViewById(R.id.thumb);
					holder.tipsView = (TextView) itemView.findViewById(R.id.tips);
					itemView.setTag(holder);
				} else {
					holder = (ItemHolder) convertView.getTag();
					itemView = convertView;
				}

				holder.thumbView.setCornerRadius(0);
				ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
				params.width = itemWidth;
				params.height = itemHeight;
				holder.thumbView.setLayoutParams(params);

				if (selectedPosition != position) {
					updateItemView(holder, false);
				} else {
					updateItemView(holder, true);
				}

				// thumbnail lists do not contain the record entry at position 0
				final int thumbIndex = position - 1;
				// Bitmaps come from selectedThumbPaths in edit mode and from thumbPaths otherwise,
				// matching whichever file list is shown.
				if(editMode) {
					holder.delButton.setVisibility(View.VISIBLE);
					Bitmap bitmap = thumbBitmaps.get(selectedThumbPaths.get(thumbIndex));
					holder.thumbView.setImageBitmap(bitmap);
				} else {
					holder.delButton.setVisibility(View.GONE);

					Bitmap bitmap = thumbBitmaps.get(thumbPaths.get(thumbIndex));
					holder.thumbView.setImageBitmap(bitmap);
				}

				// Moves the item at this position from the working lists into the pending lists,
				// but only if its file still exists; nothing is deleted until ok is pressed.
				holder.delButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// During edit mode, files is selectedFiles, so the position indexes the
						// working copy.
						File file = files.get(position);
						if (file.exists()) {
							deletedFiles.add(file);
							selectedFiles.remove(position);

							deletedThumbPaths.add(selectedThumbPaths.get(thumbIndex));
							selectedThumbPaths.remove(thumbIndex);

							notifyDataSetChanged();
						}
					}
				});
			}
			return itemView;
		}
	}
}
