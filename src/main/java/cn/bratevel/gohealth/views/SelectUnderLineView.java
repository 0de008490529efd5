/*
 * Tab-like label that stacks a text view, an arrow image and a 3 dp bar vertically, and restyles
 * them when the selected state or a text size changes. setSelected and both size setters route
 * through handelSelect, which reads the current fields, so each setting takes effect at the next
 * of those calls.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

public class SelectUnderLineView extends LinearLayout {
	
	private TextView textView;
	private ImageView arrowView;
	private ImageView lineView;
	private float normalTextSize = 14f;
	private float selectedTextSize = 15f;
	private boolean isChangeTextSize = true;
	
	public SelectUnderLineView(Context context) {
		super(context);
		initView(context);
	}

	public SelectUnderLineView(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		
		textView = new TextView(context);
		
		arrowView = new ImageView(context);
		
		lineView = new ImageView(context);
		LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textViewlp);
		arrowView.setImageResource(R.drawable.selected_arrow);
		lineView.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_round_bar_shape));
		
		LinearLayout.LayoutParams linelp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 3));
		lineView.setLayoutParams(linelp);
		
		
		addView(textView);
		addView(arrowView);
		addView(lineView);
		// Applies the starting look; a new view is unselected, so it begins with the normal size
		// and hidden marks.
		handelSelect(isSelected());
		
	}
	
	/**
	 * Only stores the flag; the text keeps its current size until setSelected or a size setter
	 * runs again.
	 */
	public void setIsChangeTextSize(boolean isChangeTextSize){
		this.isChangeTextSize = isChangeTextSize;
	}

	

	private void handelSelect(boolean selected) {
		if(selected){
			// With the flag off, selected and unselected text share normalTextSize, and only the
			// color and marks differ.
			if(isChangeTextSize){
				textView.setTextSize(selectedTextSize);
			}else{
				textView.setTextSize(normalTextSize);
			}
			textView.setTextColor(getResources().getColor(R.color.common_nav_bar_back));
			arrowView.setVisibility(VISIBLE);
			lineView.setVisibility(VISIBLE);
		}else{
			textView.setTextSize(normalTextSize);
			textView.setTextColor(getResources().getColor(R.color.common_title_text));
			// INVISIBLE rather than GONE keeps the arrow's and bar's space, so the view's height
			// is the same in both states.
			arrowView.setVisibility(INVISIBLE);
			lineView.setVisibility(INVISIBLE);
		}
		requestLayout();
	}

	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Calls super first so that isSelected() already reports the new state when a size setter
		// later reapplies it.
		handelSelect(selected);
	}
	
	public void setTextNormalSize(float normalTextSize){
		this.normalTextSize = normalTextSize;
		handelSelect(isSelected());
	}
	

	public void setTextSelectedSize(float selectedTextSize){
		this.selectedTextSize = selectedTextSize;
		handelSelect(isSelected());
	}
	
	public void setText(String str){
		textView.setText(str);
	}
	
	public void setText(int resId){
		textView.setText(resId);
	}
}
