/*
 * Builds the screen for one health report. A presenter loads the report for the URL in the
 * arguments; once it signals that data is ready, fillReport turns group items, nested items and
 * flat items into rows. Each numeric result is compared with its reference range to choose a
 * colour, an arrow prefix and a position code, and gets a click listener. A tap builds or reuses a
 * detail view from createDescView, caches it in descViewCache and tracks the open view in
 * expandedView. Inside createDescView, computeChartMargin converts the position code and value
 * into a marker offset above a range chart.
 */
package cn.bratevel.gohealth.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.network.model.Hospital;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.module.network.model.Reference;
import cn.bratevel.gohealth.module.network.model.ReportDeatailItemGroup;
import cn.bratevel.gohealth.data.ReportDetail;
import cn.bratevel.gohealth.module.network.model.ReportDetailItem;
import cn.bratevel.gohealth.module.network.model.ReportDetailItemResult;
import cn.bratevel.gohealth.data.UesrReportResult;
import cn.bratevel.gohealth.presenter.ReportDetailPresenter;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.ReportChartView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReportDetailFragment extends BaseFragment {
  public static final String TAG = "ReportDetailFragment";
  /**
   * Created in onCreateView only when the arguments hold a URL. fillReport reads the loaded report
   * from it.
   */
  ReportDetailPresenter reportPresenter;
  /**
   * The detail view that is currently open. The click listeners read and replace it so that only
   * one view is expanded at a time.
   */
  View expandedView;

  /**
   * Stores the URL in the arguments under the key that onCreateView checks before it creates the
   * presenter.
   */
  public static ReportDetailFragment getReportDetailFragment(String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);

    ReportDetailFragment fragment = new ReportDetailFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Detail views keyed by item code. The click listeners fill it lazily, so each view is inflated
   * once and then reused.
   */
  Map<String, View> descViewCache = new HashMap<>();
  /**
   * Handed to the presenter, which reports data, tips and login needs through it.
   */
  ReportDetailPresenter.ReportDetailView callback = new ReportDetailCallback(this);

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // Kept because fillReport and createDescView inflate rows later, after the data arrives.
    this.inflater = inflater;
    View view = inflater.inflate(R.layout.fragment_report_detail, null);

    // Must run before fillReport, which writes into the layouts found here.
    initViews(view);

    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    // Read later by computeChartMargin to size the range chart.
    screenWidth = wm.getDefaultDisplay().getWidth();

    // Without the URL argument no presenter is made and the view is returned unfilled.
    if (getArguments().containsKey("url")) {
      String url = getArguments().getString("url");
      reportPresenter = new ReportDetailPresenter(getActivity(), url);
      reportPresenter.setupInterface(callback);
      // Data is requested only for a logged-in user. Otherwise the user sees a tip and is sent to
      // the login screen.
      if (UserManager.isUserLogin(getActivity())) {
        reportPresenter.loadData();
      } else {
        showToast(R.string.error_login_first);
        Navigator.toLoginActiviy(getActivity());
      }
    }
    return view;
  }

  private View productLayout;
  private View suggestionLayout;
  private View hospitalLayout;
  private LinearLayout reportItemsLayout;
  private LayoutInflater inflater;

  private void initViews(View v) {
    productLayout = v.findViewById(R.id.layout_product);
    suggestionLayout = v.findViewById(R.id.layout_suggestion);
    hospitalLayout = v.findViewById(R.id.layout_hospital);
    reportItemsLayout = (LinearLayout) v.findViewById(R.id.list_report_item);
  }

  /**
   * Builds every section from the presenter's loaded report by appending views to the layouts
   * found in initViews. It runs on the UI thread through ReportItemsUpdater. The product,
   * suggestion, hospital and result sections are made visible only when their data exists;
   * otherwise they keep the visibility the layout gives them.
   */
  final void fillReport() {
    ReportDetail report = reportPresenter.getmReportDetail();
    Production production = report.getProduction();
    if (production != null) {
      productLayout.setVisibility(View.VISIBLE);
      ((TextView) productLayout.findViewById(R.id.product_name)).setText(production.getName());
      ((TextView) productLayout.findViewById(R.id.organization)).setText(report.getOrganization());
    }

    String[] suggestions = report.getSuggestion();
    if (suggestions != null && suggestions.length > 0) {
      suggestionLayout.setVisibility(View.VISIBLE);
      LinearLayout suggestionListLayout = (LinearLayout) suggestionLayout.findViewById(R.id.list_suggestion);
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // These margins are in pixels, not dp, and this one params object is shared by every
      // suggestion line.
      textParams.setMargins(0, 5, 0, 5);
      for (String suggestion : suggestions) {
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(textParams);
        textView.setText(suggestion);
        suggestionListLayout.addView(textView);
      }
    }

    Hospital hospital = report.getHospital();
    if (hospital != null) {
      hospitalLayout.setVisibility(View.VISIBLE);
      ((TextView) hospitalLayout.findViewById(R.id.hospital_name)).setText(hospital.getName());
      ((TextView) hospitalLayout.findViewById(R.id.hospital_depart)).setText(hospital.getDepartment());
      Button btn = ((Button) hospitalLayout.findViewById(R.id.hospital_register));
      btn.setOnClickListener(new RegisterClickListener(this));
    }

    UesrReportResult reportResult = report.getUesrReportResult();
    if (reportResult != null) {
      reportItemsLayout.setVisibility(View.VISIBLE);
      ArrayList<ReportDeatailItemGroup> itemsgroups = reportResult.getItemGroups();
      // Each group becomes a titled block of rows. An item with a result is a single row, and an
      // item without one gets nested child rows.
      for (ReportDeatailItemGroup group : itemsgroups) {
        LinearLayout groupView = (LinearLayout) inflater.inflate(R.layout.item_user_report_group_item, null);
        TextView groupNameView = (TextView) groupView.findViewById(R.id.report_group_name);
        LinearLayout itemListLayout = (LinearLayout) groupView.findViewById(R.id.list_report_group_item);
        groupNameView.setText(group.getName());
        ArrayList<ReportDetailItem> subItems = group.getItems();
        if (subItems != null && subItems.size() > 0) {
          for (ReportDetailItem subItem : subItems) {
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.item_user_report_item, null);
            TextView nameView = (TextView) itemView.findViewById(R.id.text_name);
            TextView valueView = (TextView) itemView.findViewById(R.id.text_value);

            String itemName = subItem.getName();
            // A result marks a leaf row. Otherwise the item's own children are shown inside its
            // row.
            if (subItem.getResult() != null) {
              if (subItem.getResult().getUnit() != null) {
                itemName = itemName + "(" + subItem.getResult().getUnit() + ")";
              }
              nameView.setText(itemName);
              ReportDetailItemResult itemResult = subItem.getResult();
              String value = itemResult.getValue();
              // Type 3 is handled as a number. The value is formatted by
              // DateUtils.changeStrFromFloat and the formatted text is parsed again, so the
              // comparisons below use the formatted number.
              if (itemResult.getType() == 3) {
                value = DateUtils.changeStrFromFloat(Float.parseFloat(value));
                float numValue = Float.parseFloat(value);
                Integer position = null;
                ArrayList<Reference> references = itemResult.getReferences();
                // Range marking and the click listener need exactly one reference. With zero or
                // several references the row shows the plain value and cannot be clicked.
                if (references != null && references.size() == 1) {
                  Reference ref = references.get(0);
                  // The checks run in this order and the first match wins. With criticalLow 2,
                  // referenceLow 4, referenceHigh 8 and criticalHigh 12: 1 gives "↓↓" and -2; 4
                  // gives "↓" and -1, because a value equal to the reference low counts as low; 6
                  // gives 0; 10 gives "↑" and 2; 13 gives "↑↑" and 1. Without criticalLow a low
                  // value gets -3, and without criticalHigh any value above referenceHigh gets "↑"
                  // and 3.
                  if (ref.getCriticalLow() != null && ref.getCriticalLow() > numValue) {
                    value = "↓↓ " + value;
                    valueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
                    position = -2;
                  } else if (ref.getReferenceLow() != null && ref.getReferenceLow() >= numValue) {
                    value = "↓ " + value;
                    valueView.setTextColor(getResources().getColor(R.color.text_red_f27265));
                    if (ref.getCriticalLow() != null) {
                      position = -1;
                    } else {
                      position = -3;
                    }
                  } else if (ref.getReferenceHigh() != null && ref.getReferenceHigh() >= numValue) {
                    valueView.setTextColor(getResources().getColor(R.color.text_gray_717171));
                    position = 0;
                  } else if (ref.getReferenceHigh() != null && ref.getReferenceHigh() < numValue
                      && (ref.getCriticalHigh() == null || ref.getCriticalHigh() >= numValue)) {
                    value = "↑ " + value;
                    valueView.setTextColor(getResources().getColor(R.color.text_red_f27265));
                    if (ref.getCriticalHigh() != null) {
                      position = 2;
                    } else {
                      position = 3;
                    }
                  } else if (ref.getCriticalHigh() != null && ref.getCriticalHigh() < numValue) {
                    value = "↑↑ " + value;
                    valueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
                    position = 1;
                  }
                  // position can still be null here when no bound matched, for example with only a
                  // reference low below the value. createDescView then leaves out the chart.
                  itemView.setOnClickListener(new ItemDescClickListener(this, subItem, itemResult, position, ref, itemView));
                }
              } else if (itemResult.getType() == 1) {
                // Type 1 is a yes/no result. The value "1" shows the positive label in the
                // text_red_f70011 colour, and any other value shows the negative label.
                if (value.equals("1")) {
                  value = "阳性";
                  valueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
                } else {
                  value = "阴性";
                }
              }
              valueView.setText(value);
            } else {
              // An item without a result is a container. Each child gets its own row inside the
              // parent row and follows the same formatting rules.
              ArrayList<ReportDetailItem> subsubItems = subItem.getItems();
              if (subsubItems != null && subsubItems.size() > 0) {
                for (ReportDetailItem subsubItem : subsubItems) {
                  LinearLayout subItemView = (LinearLayout) inflater.inflate(R.layout.item_user_report_item, null);
                  TextView subNameView = (TextView) subItemView.findViewById(R.id.text_name);
                  // Nested rows append the unit when present and assume every child has a
                  // result.
                  subNameView.setText(subsubItem.getName() + (subsubItem.getResult().getUnit() != null
                      ? "(" + subsubItem.getResult().getUnit() + ")" : ""));
                  TextView subvalueView = (TextView) subItemView.findViewById(R.id.text_value);
                  ReportDetailItemResult itemResult = subsubItem.getResult();
                  String value = itemResult.getValue();
                  if (itemResult.getType() == 3) {
                    value = DateUtils.changeStrFromFloat(Float.parseFloat(value));
                    float numValue = Float.parseFloat(value);
                    Integer position = null;
                    ArrayList<Reference> references = itemResult.getReferences();
                    // Unlike the grouped leaf rows, any non-empty reference list is accepted here,
                    // and only its first entry is used.
                    if (references != null && references.size() > 0) {
                      Reference ref = references.get(0);
                      if (ref.getCriticalLow() != null && ref.getCriticalLow() > numValue) {
                        value = "↓↓ " + value;
                        subvalueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
                        position = -2;
                      } else if (ref.getReferenceLow() != null && ref.getReferenceLow() >= numValue) {
                        value = "↓ " + value;
                        subvalueView.setTextColor(getResources().getColor(R.color.text_red_f27265));
                        if (ref.getCriticalLow() != null) {
                          position = -1;
                        } else {
                          position = -3;
                        }
                      } else if (ref.getReferenceHigh() != null && ref.getReferenceHigh() >= numValue) {
                        subvalueView.setTextColor(getResources().getColor(R.color.text_gray_717171));
                        position = 0;
                      } else if (ref.getReferenceHigh() != null && ref.getReferenceHigh() < numValue
                          && (ref.getCriticalHigh() == null || ref.getCriticalHigh() >= numValue)) {
                        value = "↑ " + value;
                        subvalueView.setTextColor(getResources().getColor(R.color.text_red_f27265));
                        if (ref.getCriticalHigh() != null) {
                          position = 2;
                        } else {
                          position = 3;
                        }
                      } else if (ref.getCriticalHigh() != null && ref.getCriticalHigh() < numValue) {
                        value = "↑↑ " + value;
                        subvalueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
                        position = 1;
                      }
                      // The listener adds the detail view under this child row, not under the
                      // parent.
                      subItemView.setOnClickListener(new NestedItemDescClickListener(this, subsubItem, itemResult, position, ref, subItemView));
                    }
                  } else if (itemResult.getType() == 1) {
                    if (value.equals("1")) {
                      value = "阳性";
                      subvalueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
                    } else {
                      value = "阴性";
                    }
                  }
                  subvalueView.setText(value);
                  // Children go inside the parent row, which has no result and no click listener
                  // of its own.
                  itemView.addView(subItemView);
                }
              }
            }
            itemListLayout.addView(itemView);
          }
        }
        reportItemsLayout.addView(groupView);
      }

      // Items outside any group are added after all the groups, using the item_user_report_item_d
      // row layout. Each one is read as having a non-null result.
      ArrayList<ReportDetailItem> items = reportResult.getItems();
      for (final ReportDetailItem item : items) {
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.item_user_report_item_d, null);
        TextView nameView = (TextView) itemView.findViewById(R.id.text_name);
        String itemName = item.getName();
        ReportDetailItemResult itemResult = item.getResult();
        if (itemResult.getUnit() != null) {
          itemName = itemName + "(" + item.getResult().getUnit() + ")";
        }
        nameView.setText(itemName);
        TextView valueView = (TextView) itemView.findViewById(R.id.text_value);
        String value = itemResult.getValue();
        if (itemResult.getType() == 3) {
          value = DateUtils.changeStrFromFloat(Float.parseFloat(value));
          float numValue = Float.parseFloat(value);
          Integer position = null;
          ArrayList<Reference> references = itemResult.getReferences();
          if (references != null && references.size() == 1) {
            Reference ref = references.get(0);
            if (ref.getCriticalLow() != null && ref.getCriticalLow() > numValue) {
              value = "↓↓ " + value;
              valueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
              position = -2;
            } else if (ref.getReferenceLow() != null && ref.getReferenceLow() > numValue) {
              value = "↓ " + value;
              valueView.setTextColor(getResources().getColor(R.color.text_red_f27265));
              if (ref.getCriticalLow() != null) {
                position = -1;
              } else {
                position = -3;
              }
            } else if (ref.getReferenceHigh() != null && ref.getReferenceHigh() >= numValue) {
              valueView.setTextColor(getResources().getColor(R.color.text_gray_717171));
              position = 0;
            } else if (ref.getReferenceHigh() != null && ref.getReferenceHigh() < numValue
                && (ref.getCriticalHigh() == null || ref.getCriticalHigh() >= numValue)) {
              value = "↑ " + value;
              valueView.setTextColor(getResources().getColor(R.color.text_red_f27265));
              if (ref.getCriticalHigh() != null) {
                position = 2;
              } else {
                position = 3;
              }
            } else if (ref.getCriticalHigh() != null && ref.getCriticalHigh() < numValue) {
              value = "↑↑ " + value;
              valueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
              position = 1;
            }
            // Receives the same item, result, position and reference that the grouped rows pass to
            // their listener.
            itemView.setOnClickListener(new ReportDetailClickListener(this, item, itemResult, position, ref, itemView));
          }
        } else if (itemResult.getType() == 1) {
          if (value.equals("1")) {
            value = "阳性";
            valueView.setTextColor(getResources().getColor(R.color.text_red_f70011));
          } else {
            value = "阴性";
          }
        }
        valueView.setText(value);
        reportItemsLayout.addView(itemView);
      }
    }
  }

  /**
   * Display width in pixels, set in onCreateView and zero until then.
   */
  private int screenWidth;

  /**
   * Inflates the detail panel for one row. The suggestion text and the "normal" range text appear
   * only when non-empty. The chart and value marker appear only when position is non-null, and the
   * marker needs a non-null value, which is parsed as a float again.
   */
  protected View createDescView(String suggestion, String desc, Integer position, String value,
      Reference reference) {
    View descView = inflater.inflate(R.layout.item_user_report_item_des, null);
    TextView suggestionView = (TextView) descView.findViewById(R.id.text_suggestion);
    LinearLayout chartLayout = (LinearLayout) descView.findViewById(R.id.layout_chart);
    LinearLayout valueLayout = (LinearLayout) descView.findViewById(R.id.layout_value);
    TextView referenceView = (TextView) descView.findViewById(R.id.text_reference_desc);
    if (!TextUtils.isEmpty(suggestion)) {
      suggestionView.setText(suggestion);
      suggestionView.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(desc)) {
      referenceView.setText("正常：" + desc);
      referenceView.setVisibility(View.VISIBLE);
    }
    if (position != null) {
      ReportChartView chartView = new ReportChartView(activity, position, reference);
      chartLayout.addView(chartView);
      chartLayout.setVisibility(View.VISIBLE);

      if (value != null) {
        TextView valueView = (TextView) descView.findViewById(R.id.text_value);
        valueView.setText(DateUtils.changeStrFromFloat(Float.parseFloat(value)));
        // The marker offset is the chart margin plus 15 dp minus 32 dp, in pixels. For a 450 px
        // margin on a screen where 1 dp is 2 px, that is 450 + 30 - 64 = 416 px.
        int margin = computeChartMargin(position, Float.parseFloat(value), reference);
        margin += DensityUtils.dip2px(activity, 15.0F);
        margin -= DensityUtils.dip2px(activity, 32.0F);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) valueLayout.getLayoutParams();
        // Only the left margin is set. The params object is the one the panel layout already
        // holds, so no setLayoutParams call follows.
        lp.setMargins(margin, 0, 0, 0);
        valueLayout.setVisibility(View.VISIBLE);
      }
    } else {
      chartLayout.setVisibility(View.GONE);
    }
    return descView;
  }

  /**
   * Turns a position code into a left offset inside a chart as wide as the screen minus 30 dp.
   * Codes -3 and -2 map to a quarter of the width, and 1 and 3 to three quarters. Codes -1, 0 and
   * 2 place the value within a band five tenths wide, starting at two tenths for -1 and three
   * tenths for 0 and 2.
   */
  private int computeChartMargin(int position, float value, Reference reference) {
    int chartWidth = screenWidth - DensityUtils.dip2px(activity, 30.0F);
    // Any code not listed returns the full chart width.
    int margin = chartWidth;
    switch (position) {
      case -3:// No critical low and the value lower than reference low
        margin = chartWidth / 4;
        break;
      case -2:// critical low > value
        margin = chartWidth / 4;
        break;
      case -1:// critical low <= value <=reference low
        value -= reference.getCriticalLow();
        float rangeLow = reference.getReferenceLow() - reference.getCriticalLow();
        // Example with chartWidth 1000, criticalLow 2, referenceLow 4 and value 3: (1 / 2 * 5 + 2)
        // / 10 * 1000 = 450.
        margin = (int) ((value / rangeLow * 5 + 2) / 10 * chartWidth);
        break;
      case 0:// reference low <= value <=reference high
        // With no lower bound, the marker sits at the start of the normal band.
        if (reference.getReferenceLow() == null) {
          margin = chartWidth * 3 / 10;
          break;
        }
        value -= reference.getReferenceLow();
        rangeLow = reference.getReferenceHigh() - reference.getReferenceLow();
        // With chartWidth 1000, referenceLow 4 and referenceHigh 8: a value of 6 gives (2 / 4 * 5
        // + 3) / 10 * 1000 = 550, a value of 4 gives 300 and a value of 8 gives 800.
        margin = (int) ((value / rangeLow * 5 + 3) / 10 * chartWidth);
        break;
      case 1:// value > critical high
        margin = chartWidth * 3 / 4;
        break;
      case 2:// reference high < value < critical high
        value -= reference.getReferenceHigh();
        rangeLow = reference.getCriticalHigh() - reference.getReferenceHigh();
        // With chartWidth 1000, referenceHigh 8, criticalHigh 12 and value 10: (2 / 4 * 5 + 3) /
        // 10 * 1000 = 550.
        margin = (int) ((value / rangeLow * 5 + 3) / 10 * chartWidth);
        break;
      case 3:// No critical high and the value bigger than reference high
        margin = chartWidth * 3 / 4;
        break;
      default:
        break;
    }
    return margin;
  }
}
