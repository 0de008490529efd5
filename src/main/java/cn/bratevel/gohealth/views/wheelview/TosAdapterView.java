package cn.bratevel.gohealth.views.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an adapter and of which one item is selected.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {
	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	private OnItemSelectedListener onItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/**
	 * Tells the listener about the item at position shown by view, or that nothing is selected
	 * when position is negative.
	 */
	protected void fireSelected(View view, int position) {
		if (onItemSelectedListener == null) {
			return;
		}
		if (position < 0) {
			onItemSelectedListener.onNothingSelected(this);
		} else {
			onItemSelectedListener.onItemSelected(this, view, position,
					getAdapter().getItemId(position));
		}
	}
}
