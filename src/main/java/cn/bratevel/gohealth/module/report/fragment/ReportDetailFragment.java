/*
 * Loads a report from the URL passed in the fragment's arguments and renders it.
 * ReportDetailLoader fetches the report, and its listener calls back into the fragment;
 * updateItems moves to the UI thread and calls renderReport, which fills the product, suggestion
 * and hospital sections and builds a row per test item. Numeric items with a reference range get
 * an arrow prefix, a colour and a marker type. Clicking such a row lazily builds a description
 * view with createDescView, which places the value label with calcMarkerPosition. itemViewCache
 * and currentDescView are shared by every row's click handler, so only one description stays open,
 * and onCreateView must run first because it sets the inflater, screen width and loader that
 * rendering reads.
 */
package cn.bratevel.gohealth.module.report.fragment;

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

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Hospital;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Reference;
import cn.bratevel.gohealth.module.network.model.ReportDeatailItemGroup;
import cn.bratevel.gohealth.module.network.model.ReportDetail;
import cn.bratevel.gohealth.module.network.model.ReportDetailItem;
import cn.bratevel.gohealth.module.network.model.ReportDetailItemResult;
import cn.bratevel.gohealth.module.network.model.UesrReportResult;
import cn.bratevel.gohealth.module.report.controller.ReportDetailLoader;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.views.ReportChartView;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户报告详情片段
 *
 */
@Deprecated
public class ReportDetailFragment extends BaseFragment {
	public final static String TAG = "ReportDetailFragment";

	/**
	 * onCreateView only starts loading when the "url" key set here is present in the arguments.
	 */
	public static ReportDetailFragment getReportDetailFragment(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		ReportDetailFragment fragment = new ReportDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	// the layouts show info of product,hospital etc.
	private View productLayout, suggestionLayout, hospitalLayout;
	/**
	 * Receives one view per item group, followed by one row per ungrouped item, in the order
	 * renderReport appends them.
	 */
	private LinearLayout reportItemList;
	/**
	 * Description view most recently opened by any row; every click handler reads and replaces it,
	 * which is how opening one description hides the previous one.
	 */
	private View currentDescView;
	/**
	 * Captured in onCreateView; renderReport and createDescView inflate with it, so neither can
	 * run before the view has been created.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * Default display width in pixels; calcMarkerPosition subtracts 30dp from it to get the chart
	 * width.
	 */
	private int screenWidth;
	/**
	 * Description views keyed by item code, built on a row's first click and reused on later
	 * clicks. Two items with the same code share whichever view was built first, and that view
	 * stays attached to the row that built it.
	 */
	private Map<String, View> itemViewCache = new HashMap<String, View>();

	/**
	 * Created in onCreateView only when a URL argument exists; renderReport reads the loaded
	 * ReportDetail from it.
	 */
	ReportDetailLoader loader;

    /**
     * Callbacks the loader uses to report progress, ask for login and show messages.
     */
    ReportDetailLoader.ReportLoadListener loadListener = new ReportDetailLoader.ReportLoadListener() {
        @Override
        public boolean closeLoading() {
            // Reports true while the fragment is being removed.
            return isRemoving();
        }

        @Override
        public void updateItems() {
            // Skips rendering once the fragment is being removed, so no views are touched after
            // the fragment leaves.
            if (isRemoving())
                return ;

            // renderReport changes views, so it is posted to the UI thread whatever thread the
            // loader calls from.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderReport();
                }
            });
        }

        // Left empty, so the loader's loading request has no visible effect here.
        @Override
        public void showLoading() {

        }

        @Override
        public void toLogin() {
            // Opens the login screen only while the fragment is still attached and not being
            // removed.
            if (!isRemoving())
                Navigator.toLoginActiviy(getActivity(), false);
        }

        @Override
        public void showTip(int resId) {
            // String resources go through the base fragment's showToast, and plain strings go
            // through ToastUtils below.
            showToast(resId);
        }

        @Override
        public void showTip(String message) {
            ToastUtils.showNewToast(getContext(), message);
        }
    };



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		layoutInflater = inflater;
		// Inflated without a parent, so the root's layout params are decided by whatever container
		// later holds it.
		View root = inflater.inflate(R.layout.fragment_report_detail, null);
		bindViews(root);

		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels of the default display, read once when the view is created.
		screenWidth = wm.getDefaultDisplay().getWidth();

        // Without a URL no loader is created, and the fragment stays with its empty layout.
        if (getArguments().containsKey("url")) {
            String url = getArguments().getString("url");
            loader = new ReportDetailLoader(getActivity(), url);
            loader.setupInterface(loadListener);

            // addRequest hands the request returned by loadData to the base fragment; rendering
            // happens later through updateItems.
            if (UserManager.isUserLogin(getActivity())) {
                addRequest(loader.loadData());
            } else {
                // When the user is not logged in, the loader is created but nothing is requested;
                // the user gets a toast and is sent to login.
                showToast(R.string.error_login_first);
                Navigator.toLoginActiviy(getActivity(), false);
            }
        }

		return root;
	}

	/**
	 * Looks up the three info sections and the item list once so renderReport can fill them.
	 */
	private void bindViews(View root) {
		productLayout = root.findViewById(R.id.layout_product);
		suggestionLayout = root.findViewById(R.id.layout_suggestion);
		hospitalLayout = root.findViewById(R.id.layout_hospital);
		reportItemList = (LinearLayout) root.findViewById(R.id.list_report_item);
	}

	/**
	 * Appends views to the containers without clearing them first, so each call adds another copy
	 * of the suggestion rows, groups and item rows. Each section is made visible only when its
	 * data is present.
	 */
	private void renderReport() {

        // renderReport runs only from updateItems, after the loader holds a ReportDetail.
        ReportDetail detail = loader.getmReportDetail();

		Production production = detail.getProduction();
		if (production != null) {
			productLayout.setVisibility(View.VISIBLE);
			((TextView) productLayout.findViewById(R.id.product_name))
					.setText(production.getName());
			((TextView) productLayout.findViewById(R.id.organization))
					.setText(detail.getOrganization());
		}

		String[] suggestions = detail.getSuggestion();
		if (suggestions != null && suggestions.length > 0) {
			suggestionLayout.setVisibility(View.VISIBLE);
			LinearLayout suggestionList = (LinearLayout) suggestionLayout
					.findViewById(R.id.list_suggestion);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not dp, so the gap between suggestions shrinks on denser
			// screens.
			lp.setMargins(0, 5, 0, 5);

			// One TextView per suggestion string, all sharing the same layout params object.
			for (String s : suggestions) {
				TextView suggestionItem = new TextView(getActivity());
				suggestionItem.setLayoutParams(lp);
				suggestionItem.setText(s);
				suggestionList.addView(suggestionItem);
			}
		}

		Hospital hospital = detail.getHospital();
		if (hospital != null) {
			hospitalLayout.setVisibility(View.VISIBLE);
			((TextView) hospitalLayout.findViewById(R.id.hospital_name))
					.setText(hospital.getName());
			((TextView) hospitalLayout.findViewById(R.id.hospital_depart))
					.setText(hospital.getDepartment());
			Button register = (Button) hospitalLayout
					.findViewById(R.id.hospital_register);
			register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// Declared final so the click handlers built below can reach it.
		final UesrReportResult uesrReportResult = detail.getUesrReportResult();
		// Reused for every inflated group view and child row; the click handlers capture final
		// copies instead.
		LinearLayout item, item1;
		if (uesrReportResult != null) {
			reportItemList.setVisibility(View.VISIBLE);
			List<ReportDeatailItemGroup> itemGroups = uesrReportResult
					.getItemGroups();
			// The result's group list, and each group's item list checked below, are iterated
			// directly, so getItemGroups must not return null.
			for (final ReportDeatailItemGroup group : itemGroups) {
				item = (LinearLayout) layoutInflater.inflate(
						R.layout.item_user_report_group_item, null);
				TextView groupName = (TextView) item
						.findViewById(R.id.report_group_name);

				LinearLayout itemList = (LinearLayout) item
						.findViewById(R.id.list_report_group_item);

				groupName.setText(group.getName());

				// Groups with an empty or null item list still get a heading view with no rows.
				final ArrayList<ReportDetailItem> items = group.getItems();
				if (items != null && items.size() > 0) {
					for (final ReportDetailItem itemItem : items) {
						final LinearLayout itemLayout = (LinearLayout) layoutInflater
								.inflate(R.layout.item_user_report_item, null);
						TextView testerName = (TextView) itemLayout
								.findViewById(R.id.tv_tester_name);
						TextView testerValue = (TextView) itemLayout
								.findViewById(R.id.text_value);
						// Appends the unit in brackets, so a name "GLU" with unit "mmol/L" shows
						// as "GLU(mmol/L)".
						String name = itemItem.getName();
						// An item with its own result is shown as a single row; an item without
						// one is treated as a parent whose child items are nested inside its row.
						if (itemItem.getResult() != null) {
							if (itemItem.getResult().getUnit() != null)
								name += "(" + itemItem.getResult().getUnit()
										+ ")";

							testerName.setText(name);
							final ReportDetailItemResult result = itemItem
									.getResult();
							String value = result.getValue();
							// type 3: numeric value, type 1: positive/negative
							if (result.getType() == 3) {
								// The value is normalised with changeStrFromFloat and then parsed
								// again, so the comparisons use exactly what is displayed; a
								// non-numeric value throws NumberFormatException.
								value = DateUtils
										.changeStrFromFloat(Float.parseFloat(value));
								float rv = Float.parseFloat(value);
								ArrayList<Reference> references = result
										.getReferences();
								// Markers and the click handler are only set up when there is
								// exactly one reference; with zero or several, the plain value is
								// shown and the row does nothing on click.
								if (references != null && references.size() == 1) {
									final Reference reference = references.get(0);
									// Example with criticalLow 2.8, referenceLow 3.9,
									// referenceHigh 6.1 and no criticalHigh: 2.5 shows "↓↓" with
									// marker -2, 3.9 shows "↓" with marker -1, 5.0 stays grey with
									// marker 0, and 7.0 skips the missing critical check and shows
									// "↑" with marker 3.
									final Integer markerPosition;
									// Checks run in order: critical low (strict), reference low
									// (inclusive, so a value equal to referenceLow is marked low),
									// within reference high, above critical high, above reference
									// high. A NaN value matches none and gets no marker.
									if (reference.getCriticalLow() != null
											&& reference.getCriticalLow() > rv) {
										value = "↓↓ " + value;
										testerValue.setTextColor(getResources()
												.getColor(R.color.text_red_f70011));
										// -2 is below the critical low.
										markerPosition = -2;
									} else if (reference.getReferenceLow() != null
											&& reference.getReferenceLow() >= rv) {
										value = "↓ " + value;
										testerValue.setTextColor(getResources()
												.getColor(R.color.text_red_f27265));
										// -1 means the value lies between the critical and
										// reference lows; -3 means there is no critical low to
										// interpolate against.
										if (reference.getCriticalLow() != null)
											markerPosition = -1;
										else
											markerPosition = -3;
									} else if (reference.getReferenceHigh() != null
											&& reference.getReferenceHigh() >= rv) {
										// 0 means within the normal range; an item with only a
										// reference low and no reference high never reaches this
										// branch.
										markerPosition = 0;
										testerValue.setTextColor(getResources()
												.getColor(R.color.text_gray_717171));
									} else if (reference.getCriticalHigh() != null
											&& reference.getCriticalHigh() < rv) {
										value = "↑↑ " + value;
										testerValue.setTextColor(getResources()
												.getColor(R.color.text_red_f70011));
										// 1 is above the critical high.
										markerPosition = 1;
									} else if (reference.getReferenceHigh() != null
											&& reference.getReferenceHigh() < rv) {
										value = "↑ " + value;
										testerValue.setTextColor(getResources()
												.getColor(R.color.text_red_f27265));
										// 2 means the value lies between the reference and
										// critical highs; 3 means there is no critical high.
										if (reference.getCriticalHigh() != null)
											markerPosition = 2;
										else
											markerPosition = 3;
									} else
										markerPosition = null;

									// Attached even when markerPosition is null; the description
									// then shows text only, without a chart.
									itemLayout.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											View desc;
											// The first click builds the description, adds it
											// under this row and caches it by item code; later
											// clicks reuse the cached view.
											if (!itemViewCache.containsKey(itemItem
													.getCode())
													|| itemViewCache.get(itemItem
															.getCode()) == null) {
												// Receives the raw result value, not the
												// arrow-prefixed text, so createDescView can parse
												// it as a number.
												desc = createDescView(
														result.getSuggestion(),
														result.getReferenceDesc(),
														markerPosition,
														result.getValue(),
														reference);
												itemLayout.addView(desc);
												itemViewCache.put(
														itemItem.getCode(), desc);
											} else {
												desc = itemViewCache.get(itemItem
														.getCode());
											}

											// The first description opened anywhere only becomes
											// current and keeps its inflated visibility. A repeat
											// click on the current one toggles it, and a click on
											// another row hides the current one and shows the new
											// one.
											if (currentDescView == null)
												currentDescView = desc;
											else if (currentDescView == desc) {
												// isShown is also false when an ancestor is hidden,
												// so the toggle follows on-screen visibility rather
												// than the view's own flag.
												desc.setVisibility(desc.isShown() ? View.GONE
														: View.VISIBLE);
											} else {
												currentDescView
														.setVisibility(View.GONE);
												currentDescView = desc;
												desc.setVisibility(View.VISIBLE);
											}
										}
									});
								}
							} else if (result.getType() == 1) {
								// For type 1, only "1" counts as positive and is shown in red; any
								// other value, including an empty one, is shown as negative.
								if (value.equals("1")) {
									value = "阳性";
									testerValue.setTextColor(getResources()
											.getColor(R.color.text_red_f70011));
								} else
									value = "阴性";
							}
							// Set last so it includes any arrow prefix or positive/negative text
							// chosen above.
							testerValue.setText(value);
						} else {
							// Child items are not null-checked for a result, and a null unit
							// is left out of the name.
							ArrayList<ReportDetailItem> itemItems = itemItem
									.getItems();
							// Each child becomes its own row inside the parent's row, below the
							// parent's name and value.
							if (itemItems != null && itemItems.size() > 0) {
								TextView itt;
								for (final ReportDetailItem ittem : itemItems) {
									item1 = (LinearLayout) layoutInflater
											.inflate(
													R.layout.item_user_report_item,
													null);
									TextView testerName1 = (TextView) item1
											.findViewById(R.id.tv_tester_name);
									// Shows "name(unit)" when the child's result has a unit, and
									// the bare name otherwise.
									testerName1.setText(ittem.getResult().getUnit() != null
											? ittem.getName() + "(" + ittem.getResult().getUnit() + ")"
											: ittem.getName());

									itt = (TextView) item1
											.findViewById(R.id.text_value);
									final ReportDetailItemResult ittemResult = ittem
											.getResult();
									String ittemValue = ittemResult.getValue();
									// Same classification as the parent rows, but any non-empty
									// reference list is accepted and only the first reference is
									// used.
									if (ittemResult.getType() == 3) {
										ittemValue = DateUtils
												.changeStrFromFloat(Float
														.parseFloat(ittemValue));
										float v = Float
												.parseFloat(ittemValue);
										ArrayList<Reference> references = ittemResult
												.getReferences();
										if (references != null
												&& references.size() > 0) {
                                            final Integer markerPosition;
                                            final Reference reference = references.get(0);
                                            // Uses the same thresholds as the parent rows: a value
                                            // equal to referenceLow is marked low, and one equal
                                            // to referenceHigh counts as normal.
                                            if (reference.getCriticalLow() != null
                                                    && reference.getCriticalLow() > v) {
                                                ittemValue = "↓↓ " + ittemValue;
                                                itt.setTextColor(getResources()
                                                        .getColor(R.color.text_red_f70011));
                                                markerPosition = -2;
                                            } else if (reference.getReferenceLow() != null
                                                    && reference.getReferenceLow() >= v) {
                                                ittemValue = "↓ " + ittemValue;
                                                itt.setTextColor(getResources()
                                                        .getColor(R.color.text_red_f27265));
                                                if (reference.getCriticalLow() != null)
                                                    markerPosition = -1;
                                                else
                                                    markerPosition = -3;
                                            } else if (reference.getReferenceHigh() != null
                                                    && reference.getReferenceHigh() >= v) {
                                                markerPosition = 0;
                                                itt.setTextColor(getResources()
                                                        .getColor(R.color.text_gray_717171));
                                            } else if (reference.getCriticalHigh() != null
                                                    && reference.getCriticalHigh() < v) {
                                                ittemValue = "↑↑ " + ittemValue;
                                                itt.setTextColor(getResources()
                                                        .getColor(R.color.text_red_f70011));
                                                markerPosition = 1;
                                            } else if (reference.getReferenceHigh() != null
                                                    && reference.getReferenceHigh() < v) {
                                                ittemValue = "↑ " + ittemValue;
                                                itt.setTextColor(getResources()
                                                        .getColor(R.color.text_red_f27265));
                                                if (reference.getCriticalHigh() != null)
                                                    markerPosition = 2;
                                                else
                                                    markerPosition = 3;
                                            } else
                                                markerPosition = null;

                                            // item1 is reassigned for every child, so the handler
                                            // captures this final copy to add the description
                                            // under the right row.
                                            final LinearLayout finalItem1 = item1;
                                            item1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    View desc;
                                                    if (!itemViewCache.containsKey(ittem
                                                            .getCode())
                                                            || itemViewCache.get(ittem
                                                            .getCode()) == null) {
                                                        // Cached under the child's own code, so a child and
                                                        // its parent keep separate descriptions.
                                                        desc = createDescView(
                                                                ittemResult
                                                                        .getSuggestion(),
                                                                ittemResult
                                                                        .getReferenceDesc(),
                                                                markerPosition,
                                                                ittemResult
                                                                        .getValue(),
                                                                reference
                                                        );
                                                        finalItem1.addView(desc);
                                                        itemViewCache.put(
                                                                ittem.getCode(), desc);
                                                    } else {
                                                        desc = itemViewCache.get(ittem
                                                                .getCode());
                                                    }
                                                    // Same one-open-at-a-time rule as the parent rows,
                                                    // sharing currentDescView with them.
                                                    if (currentDescView == null)
                                                        currentDescView = desc;
                                                    else if (currentDescView == desc) {
                                                        desc.setVisibility(desc
                                                                .isShown() ? View.GONE
                                                                : View.VISIBLE);
                                                    } else {
                                                        currentDescView
                                                                .setVisibility(View.GONE);
                                                        currentDescView = desc;
                                                        desc.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    } else if (ittemResult.getType() == 1) {
                                        // For type 1, only "1" counts as positive; any other value
                                        // is shown as negative.
                                        if (ittemValue.equals("1")) {
                                            ittemValue = "阳性";
                                            itt.setTextColor(getResources()
                                                    .getColor(R.color.text_red_f70011));
                                        } else
                                            ittemValue = "阴性";
                                    }
                                    itt.setText(ittemValue);
                                    // The child row is appended inside the parent's row, not into
                                    // the group's list.
                                    itemLayout.addView(item1);
                                }
                            }
                        }
						// The parent row, with any nested children, joins the group's list.
						itemList.addView(itemLayout);
					}
				}
				// The finished group is appended to the main list before the next group is built.
				reportItemList.addView(item);
			}

            // Ungrouped items are appended after all groups using a separate row layout. getItems
            // and every item's getResult must be non-null, because neither is checked.
            List<ReportDetailItem> reportDetailItems = uesrReportResult.getItems();
            for (final ReportDetailItem itemItem : reportDetailItems) {
                item = (LinearLayout) layoutInflater.inflate(
                        R.layout.item_user_report_item_d, null);
                // Final copy so the click handler can add the description under this row.
                final LinearLayout finalItem = item;
                TextView name = (TextView) item
                        .findViewById(R.id.tv_tester_name);
                String shortName = itemItem.getName();
                final ReportDetailItemResult result = itemItem
                        .getResult();
                // The unit check uses the fetched result, and the name is extended from the same
                // result object.
                if (result.getUnit() != null)
                    shortName += "(" + itemItem.getResult().getUnit()
                            + ")";
                name.setText(shortName);

                TextView value = (TextView) item
                        .findViewById(R.id.text_value);
                // A type 3 value that is not numeric throws when it is parsed below.
                String valueStr = result.getValue();
                if (result.getType() == 3) {
                    valueStr = DateUtils
                            .changeStrFromFloat(Float.parseFloat(valueStr));
                    float rv = Float.parseFloat(valueStr);
                    ArrayList<Reference> references = result
                            .getReferences();
                    if (references != null && references.size() == 1) {
                        final Integer markerPosition;
                        final Reference reference = references.get(0);
                        // Unlike the grouped rows, the reference low check below is strict, so a
                        // value equal to referenceLow is not marked low. With referenceLow 3.9 and
                        // referenceHigh 6.1, a value of 3.9 is normal here with marker 0, but "↓"
                        // with marker -1 in a group.
                        if (reference.getCriticalLow() != null
                                && reference.getCriticalLow() > rv) {
                            valueStr = "↓↓ " + valueStr;
                            value.setTextColor(getResources()
                                    .getColor(R.color.text_red_f70011));
                            // -2 is below the critical low.
                            markerPosition = -2;
                        } else if (reference.getReferenceLow() != null
                                && reference.getReferenceLow() > rv) {
                            valueStr = "↓ " + valueStr;
                            value.setTextColor(getResources().getColor(
                                    R.color.text_red_f27265));
                            // -1 means the value lies between the critical and reference lows, and
                            // -3 means there is no critical low.
                            if (reference.getCriticalLow() != null)
                                markerPosition = -1;
                            else
                                markerPosition = -3;
                        } else if (reference.getReferenceHigh() != null
                                && reference.getReferenceHigh() >= rv) {
                            // 0 means within the normal range, shown in grey.
                            markerPosition = 0;
                            value.setTextColor(getResources().getColor(
                                    R.color.text_gray_717171));
                        } else if (reference.getCriticalHigh() != null
                                && reference.getCriticalHigh() < rv) {
                            valueStr = "↑↑ " + valueStr;
                            value.setTextColor(getResources().getColor(
                                    R.color.text_red_f70011));
                            markerPosition = 1;
                        } else if (reference.getReferenceHigh() != null
                                && reference.getReferenceHigh() < rv) {
                            valueStr = "↑ " + valueStr;
                            value.setTextColor(getResources().getColor(
                                    R.color.text_red_f27265));
                            // 2 means the value lies between the reference and critical highs, and
                            // 3 means there is no critical high.
                            if (reference.getCriticalHigh() != null)
                                markerPosition = 2;
                            else
                                markerPosition = 3;
                        } else
                            markerPosition = null;

                        // Same build-once, cache-by-code and one-open-at-a-time handling as the
                        // grouped rows.
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View desc;
                                if (!itemViewCache.containsKey(itemItem
                                        .getCode())
                                        || itemViewCache.get(itemItem
                                        .getCode()) == null) {
                                    desc = createDescView(
                                            result.getSuggestion(),
                                            result.getReferenceDesc(),
                                            markerPosition,
                                            result.getValue(),
                                            reference);
                                    finalItem.addView(desc);
                                    itemViewCache.put(
                                            itemItem.getCode(), desc);
                                } else {
                                    desc = itemViewCache.get(itemItem
                                            .getCode());
                                }

                                if (currentDescView == null)
                                    currentDescView = desc;
                                else if (currentDescView == desc) {
                                    desc.setVisibility(desc.isShown() ? View.GONE
                                            : View.VISIBLE);
                                } else {
                                    currentDescView
                                            .setVisibility(View.GONE);
                                    currentDescView = desc;
                                    desc.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } else if (result.getType() == 1) {
                    // For type 1, only "1" counts as positive and is shown in red.
                    if (valueStr.equals("1")) {
                        valueStr = "阳性";
                        value.setTextColor(getResources()
                                .getColor(R.color.text_red_f70011));
                    } else
                        valueStr = "阴性";

                }
                // Types other than 1 and 3 show the raw value unchanged.
                value.setText(valueStr);
                reportItemList.addView(item);
            }

		}
	}


	/**
	 * Builds the expanded panel for a row. The suggestion and the "正常：" reference text appear only
	 * when non-empty. The chart and positioned value label appear only when markerPosition is
	 * non-null.
	 */
	protected View createDescView(String suggestionStr,
			String referenceDescStr, Integer markerPosition,
			String resultValue, Reference reference) {
		View root = layoutInflater.inflate(
				R.layout.item_user_report_item_des, null);
		TextView suggestion = (TextView) root
				.findViewById(R.id.text_suggestion);
		LinearLayout chart = (LinearLayout) root
				.findViewById(R.id.layout_chart);
		LinearLayout valueLayout = (LinearLayout) root
				.findViewById(R.id.layout_value);
		TextView referenceDesc = (TextView) root
				.findViewById(R.id.text_reference_desc);
		if (!TextUtils.isEmpty(suggestionStr)) {
			suggestion.setText(suggestionStr);
			suggestion.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(referenceDescStr)) {
			referenceDesc.setText("正常：" + referenceDescStr);
			referenceDesc.setVisibility(View.VISIBLE);
		}
		if (markerPosition != null) {
			// The chart view receives the marker type and the reference, so it can draw the same
			// band the marker was classified against.
			ReportChartView chartView = new ReportChartView(getActivity(),
					markerPosition, reference);
			chart.addView(chartView);
			chart.setVisibility(View.VISIBLE);
			// resultValue is the raw result value; it is normalised for display and parsed again
			// for positioning, so it must be numeric.
			if (resultValue != null) {
				TextView value = (TextView) root.findViewById(R.id.text_value);
				value.setText(DateUtils.changeStrFromFloat(Float
						.parseFloat(resultValue)));
				// Example on a 1080px screen at density 3 with marker -2: the chart width is
				// 1080-90=990, calcMarkerPosition gives 247, and the left margin is
				// 247+45-96=196px.
				int layoutMargin = calcMarkerPosition(markerPosition,
						Float.parseFloat(resultValue), reference);
				// A 15dp offset added to the marker's x position, from which half of 64dp (32dp)
				// is then subtracted.
				int width = DensityUtils.dip2px(getActivity(), 15);
				// The cast needs valueLayout's params to be LinearLayout.LayoutParams; the margins
				// are changed in place on that object.
				LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) valueLayout
						.getLayoutParams();

				vlp.setMargins(layoutMargin + width
						- DensityUtils.dip2px(getActivity(), 64 / 2), 0, 0, 0);
				valueLayout.setVisibility(View.VISIBLE);
			}
		} else
			chart.setVisibility(View.GONE);

		return root;
	}

	// marker types: -2/-3 below the range, 1/3 above it, -1/0/2 interpolated within their band
	private int calcMarkerPosition(int markerType, float resultValue,
			Reference reference) {
		// The chart is taken as the screen width minus 30dp. Case 0 maps
		// referenceLow..referenceHigh onto 3/10..8/10 of it, case -1 maps
		// criticalLow..referenceLow onto 2/10..7/10, and case 2 maps referenceHigh..criticalHigh
		// onto 3/10..8/10.
		int width = screenWidth - DensityUtils.dip2px(getActivity(), 30);
		switch (markerType) {
		case 0:
			// With no lower bound, the marker sits at the start of the normal band.
			if (reference.getReferenceLow() == null)
				return (int) ((float) width * 3 / 10);
			// Example with width 990, referenceLow 3.9, referenceHigh 6.1 and value 5.0: the
			// fraction is about 0.5, (3+0.5*5)/10 is 0.55, and the result is about 544. Equal
			// bounds divide by zero in float, and the cast turns NaN into 0 and an infinity into
			// the int limits.
			return (int) ((float) width
					* ((3 + ((resultValue - reference.getReferenceLow()) / (reference
							.getReferenceHigh() - reference.getReferenceLow()))
					* 5) / 10));
		// Marker -1 is only assigned when both criticalLow and referenceLow are non-null, so
		// neither unboxing here can fail.
		case -1:
			return (int) ((float) width
					* ((2 + ((resultValue - reference.getCriticalLow()) / (reference
							.getReferenceLow() - reference.getCriticalLow()))
					* 5) / 10));
		// Marker 2 is only assigned when both referenceHigh and criticalHigh are non-null.
		case 2:
			return (int) ((float) width
					* ((3 + ((resultValue - reference.getReferenceHigh()) / (reference
							.getCriticalHigh() - reference.getReferenceHigh()))
					* 5) / 10));
		case -2:
		case -3:
			// Values below the range, with or without a critical low, are pinned at a quarter of
			// the width.
			return width / 4;
		case 1:
		case 3:
			// Values above the range, with or without a critical high, are pinned at three
			// quarters of the width.
			return width * 3 / 4;
		}
		// Every marker type renderReport assigns is handled above, so only other values passed to
		// this method reach the full-width fallback.
		return width;
	}

}
