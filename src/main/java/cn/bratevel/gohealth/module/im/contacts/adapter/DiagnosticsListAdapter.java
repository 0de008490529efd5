/*
 * Binds diagnosis records to list rows, or shows a single blank placeholder row when there are no
 * records. getCount reports one row for a null or empty list, and getView takes the placeholder
 * branch on the same test, so the two must change together. A record row is inflated once, tagged
 * with a ViewHolder and refilled when reused. Each bind sets the date, the doctor name with a link
 * to the doctor page, the result, the description and the suggestion, and rebuilds the thumbnail
 * strip. setData only swaps the list reference, so the list refreshes only after
 * notifyDataSetChanged.
 */
package cn.bratevel.gohealth.module.im.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.ImgPreviewActivity;
import cn.bratevel.gohealth.module.im.model.bo.Diagnostics;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.FlowLayout;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiagnosticsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setData is called; the adapter stores the caller's list reference, so later
     * changes to that list appear on the next refresh.
     */
    private List<Diagnostics> data;
	
	public DiagnosticsListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<Diagnostics> data) {
        this.data = data;
    }

	@Override
	public int getCount() {
        // A null or empty list counts as one row, not zero, so that getView can show the blank
        // placeholder instead of an empty list.
        return data == null || data.isEmpty() ? 1 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list has been set.
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (data == null || data.isEmpty()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.blank_diagnostics_layout, null);
            // The context is cast to Activity here, so an adapter built from a non-Activity
            // context fails only when the list is empty.
            int statusH = DensityUtils.getStatusHeight((Activity) context);
            int actionbarH = (int) context.getResources().getDimension(R.dimen.header_bar_height);
            int windowH = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
            // The placeholder fills the height left after the status bar and two header-bar
            // heights; for example, a 1920 px window with a 72 px status bar and a 144 px header
            // bar gives 1920 - 72 - 144 - 144 = 1560 px.
            int blankH = windowH - statusH - actionbarH - actionbarH;
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, blankH));
            convertView.setOnClickListener(null);
            return convertView;
        }
        ViewHolder holder;
        // The placeholder row is never tagged, so a recycled placeholder fails this test and a
        // fresh record row is inflated rather than casting a missing holder.
        if(convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.layout_diagnostics_item, null);
            holder = new ViewHolder();
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.mFlowLayout);
            holder.time= (TextView) convertView.findViewById(R.id.time);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            holder.doctorAdvice = (TextView) convertView.findViewById(R.id.doctor_advice);
            holder.noPic = (TextView) convertView.findViewById(R.id.tv_noPic);
            holder.doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
            // The row gets list-item layout params here because it was inflated without a parent.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final Diagnostics diagnostics = data.get(position);
        holder.time.setText(DateUtils.formateDate(diagnostics.getCreateBy()));
        holder.doctor.setText(context.getString(R.string.diagnostics_record_doctor_name, diagnostics.getDoctorName()));
        // A new listener is set on every bind, so a reused row opens the doctor of the record it
        // now shows, not the one it showed before.
        holder.doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorDetailActivity.actionDoctorDetail(context, diagnostics.getDoctorId());
            }
        });
        // Result, description and suggestion each fall back to the same fixed placeholder text
        // when they are null or empty.
        if(TextUtils.isEmpty(diagnostics.getResult())){
            holder.summary.setText("无");
        }else{
            holder.summary.setText((diagnostics.getResult()));
        }
        
        if(TextUtils.isEmpty(diagnostics.getDesc())){
            holder.desc.setText("无");
        }else{
            holder.desc.setText(diagnostics.getDesc());
        }
        
        if(TextUtils.isEmpty(diagnostics.suggest)){
            holder.doctorAdvice.setText("无");
        }else{
            holder.doctorAdvice.setText(diagnostics.suggest);
        }
        
        
        // The strip is cleared first because a reused row still holds the thumbnails of the record
        // it showed before.
        holder.flowLayout.removeAllViews();
        ArrayList<Map<String, String>> image = diagnostics.getImage();
        boolean hasImage = false;
        if (image != null && image.size() > 0) {
            holder.flowLayout.setVisibility(View.VISIBLE);
            holder.noPic.setVisibility(View.GONE);
            for (int i = 0; i < image.size(); i++) {
                Map<String, String> imgMap = image.get(i);
                final String url = imgMap.get("url");
                final String thumb = imgMap.get("thumb");
                // An entry is shown if either key has a value; an entry with neither is skipped
                // and does not set hasImage.
                if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(thumb)) {
                    RoundedLocalImageView rimg = new RoundedLocalImageView(context);
                    int wh = DensityUtils.dip2px(context, 60f);
                    android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                            wh, wh);
                    rimg.setLayoutParams(params);
                    rimg.setDefaultImageResId(R.drawable.no_bg_logo);
                    rimg.setErrorImageResId(R.drawable.no_bg_logo);
                    rimg.setOval(false);
                    // The grid prefers the thumbnail and falls back to the full url, while the
                    // preview below prefers the full url and falls back to the thumbnail.
                    rimg.loadImage(TextUtils.isEmpty(thumb) ? url : thumb);
                    rimg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ImgPreviewActivity
                                    .openImgPreviewActivity(context, TextUtils.isEmpty(url) ? thumb : url);
                        }
                    });
                    holder.flowLayout.addView(rimg);
                    hasImage = true;
                }
            }
            // A non-empty list whose entries all lacked both keys ends up like an empty one: the
            // strip is hidden and the no-picture label is shown.
            if(!hasImage){
                holder.flowLayout.setVisibility(View.GONE);
                holder.noPic.setVisibility(View.VISIBLE);
            }
        }else{
            holder.flowLayout.setVisibility(View.GONE);
            holder.noPic.setVisibility(View.VISIBLE);
        }
		return convertView;
	}

	/**
	 * Caches a row's child views; it is stored as the row's tag so that reuse skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		FlowLayout flowLayout;
	    TextView time;
        TextView desc;
        TextView summary;
        TextView doctorAdvice;
        TextView noPic;
        TextView doctor;
	}
}
