/*
 * Builds a reference-range chart for a report value: the type chooses one of seven chart layouts,
 * and only the limits that layout shows are filled in from the Reference. The mapping is -2 to
 * chart_1, -3 to chart_2, -1 to chart_3, 0 to chart_4, 1 to chart_5, 2 to chart_6 and 3 to
 * chart_7. Any other type inflates nothing and leaves the view empty.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.data.Reference;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.android.abo.R;

public class ReportChartView extends LinearLayout{
	/**
	 * Negative types are low-side results and positive types are high-side results. Critical types
	 * show both a critical and a reference limit.
	 */
	public static final int TYPE_CRITICAL_LOW = -2;
	public static final int TYPE_REFERENCE_LOW = -1;
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_CRITICAL_HEIGHT = 1;
	public static final int TYPE_REFERENCE_HEIGHT = 2;
	public static final int TYPE_REFERENCE_LOW_NOCRITICAL = -3; //有参考下限但没有危机下限
	public static final int TYPE_REFERENCE_HEIGHT_NOCRITICAL = 3; //有参考上限但没有危机上限
	private TextView value_critical_height;
    private TextView value_critical_low;
    private TextView value_reference_height;
    private TextView value_reference_low;
	private ReportChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The same chart for the report screens' model of a reference, which has the same fields.
	 */
	public ReportChartView(Context context, int type,
			cn.bratevel.gohealth.module.network.model.Reference reference) {
		// Converts the network model to the data Reference with a JSON round trip, which copies
		// the fields by their JSON names, then builds the chart the same way.
		this(context, type, JsonUtils.fromJson(JsonUtils.toJSONString(reference), Reference.class));
	}

	/**
	 * Each field stays null unless the chosen layout shows that limit.
	 */
	public ReportChartView(Context context,int type,Reference reference){
		super(context, null);
		switch (type) {
		// Low-side layouts show the critical low and the reference low.
		case TYPE_CRITICAL_LOW:
			LayoutInflater.from(context).inflate(R.layout.view_chart_1, this);
			value_critical_low = (TextView) findViewById(R.id.value_critical_low);
	        value_reference_low = (TextView) findViewById(R.id.value_reference_low);
	        value_critical_low.setText(String.valueOf(reference.getCriticalLow()));
	        value_reference_low.setText(String.valueOf(reference.getReferenceLow()));
			break;
		case TYPE_REFERENCE_LOW:
			LayoutInflater.from(context).inflate(R.layout.view_chart_3, this);
			value_critical_low = (TextView) findViewById(R.id.value_critical_low);
	        value_reference_low = (TextView) findViewById(R.id.value_reference_low);
	        value_critical_low.setText(String.valueOf(reference.getCriticalLow()));
	        value_reference_low.setText(String.valueOf(reference.getReferenceLow()));
			break;
		// Normal shows the reference range, low to high.
		case TYPE_NORMAL:
			LayoutInflater.from(context).inflate(R.layout.view_chart_4, this);
			value_reference_low = (TextView) findViewById(R.id.value_reference_low);
			value_reference_height = (TextView) findViewById(R.id.value_reference_height);
			value_reference_low.setText(String.valueOf(reference.getReferenceLow()));
			value_reference_height.setText(String.valueOf(reference.getReferenceHigh()));
			break;
		// High-side layouts show the reference high and the critical high.
		case TYPE_CRITICAL_HEIGHT:
			LayoutInflater.from(context).inflate(R.layout.view_chart_5, this);
			value_reference_height = (TextView) findViewById(R.id.value_reference_height);
			value_critical_height = (TextView) findViewById(R.id.value_critical_height);
			value_reference_height.setText(String.valueOf(reference.getReferenceHigh()));
			value_critical_height.setText(String.valueOf(reference.getCriticalHigh()));
			break;
		case TYPE_REFERENCE_HEIGHT:
			LayoutInflater.from(context).inflate(R.layout.view_chart_6, this);
			value_reference_height = (TextView) findViewById(R.id.value_reference_height);
			value_critical_height = (TextView) findViewById(R.id.value_critical_height);
			value_reference_height.setText(String.valueOf(reference.getReferenceHigh()));
			value_critical_height.setText(String.valueOf(reference.getCriticalHigh()));
			break;
		// The no-critical types show a single reference limit.
		case TYPE_REFERENCE_LOW_NOCRITICAL:
			LayoutInflater.from(context).inflate(R.layout.view_chart_2, this);
			value_reference_low = (TextView) findViewById(R.id.value_reference_low);
			value_reference_low.setText(String.valueOf(reference.getReferenceLow()));
			break;
		case TYPE_REFERENCE_HEIGHT_NOCRITICAL:
			LayoutInflater.from(context).inflate(R.layout.view_chart_7, this);
			value_reference_height = (TextView) findViewById(R.id.value_reference_height);
			value_reference_height.setText(String.valueOf(reference.getReferenceHigh()));
			break;
		default:
			break;
		}
		
	}
	
}
