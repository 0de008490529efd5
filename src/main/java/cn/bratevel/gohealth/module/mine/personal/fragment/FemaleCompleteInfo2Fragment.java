/*
 * Second page of a female health-info form hosted by CompleteInfoDialogActivity, showing six rows
 * built from the activity's health profile: three check rows for the marital, bred and pregnant
 * flags, and three value rows for last menses date, cycle length and period length. Tapping a
 * check row toggles it and writes the flag back to the profile. Tapping a value row opens a date
 * picker or wheel dialog, whose choice is written to both the row and the profile before the list
 * is refreshed. Next hands control to the registered NextPageListener, and Pre puts the activity's
 * firstFragment back into its frame.
 */
package cn.bratevel.gohealth.module.mine.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.mine.personal.activity.CompleteInfoDialogActivity;
import cn.bratevel.gohealth.module.mine.personal.fragment.MaleCompleteInfo1Fragment.NextPageListener;
import cn.bratevel.gohealth.views.BirthDatePickerDialog;
import cn.bratevel.gohealth.views.WheelSelectDialog;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class FemaleCompleteInfo2Fragment extends BaseFragment implements OnClickListener{

	private View nextBtn;
	private View preBtn;
	private ListView listView;
	/**
	 * Stays null until setmOnNextBtnOnclick is called, and the Next click is ignored while it is
	 * null.
	 */
	public NextPageListener nextPageListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.v2_fragment_complete_info_female2, null);
		initViews(content);

		return content;
	}
	
	public void setmOnNextBtnOnclick(NextPageListener listener){
		this.nextPageListener = listener;
	}
	
	/**
	 * 更新体检基本信息的特征属性
	 */
	private void updateProfileFlag(int itemPosition, boolean isChecked){
		// Positions 0 to 2 follow the order of the check rows added in initViews, and any other
		// position is ignored.
		switch (itemPosition) {
		case 0:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setMaritalStatus(isChecked);
			break;
		case 1:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setBred(isChecked);
			break;
		case 2:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setPregnant(isChecked);
			break;
		default:
			break;
		}
	}
	
	private void initViews(View rootView){
		nextBtn = rootView.findViewById(R.id.NextBtn);
		nextBtn.setOnClickListener(this);
		preBtn = rootView.findViewById(R.id.PreBtn);
		preBtn.setOnClickListener(this);
		listView = (ListView)rootView.findViewById(R.id.listview);
		// Row order here fixes the positions used by updateProfileFlag and by the value-row click
		// switch (3 date, 4 cycle, 5 period), so reordering rows means changing both.
		final ArrayList<MenuItem> items = new ArrayList<FemaleCompleteInfo2Fragment.MenuItem>();
		
		items.add(new MenuItem(0, "已婚", ((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isMaritalStatus()));
		items.add(new MenuItem(0, "已育", ((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isBred()));
		items.add(new MenuItem(0, "怀孕中", ((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isPregnant()));
		String lastMenses = ((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().getLastMenses();
		// An empty or null last-menses string shows the placeholder text instead of a date.
		items.add(new MenuItem(1, "末次月经第一天", TextUtils.isEmpty(lastMenses)?"未填写":lastMenses));
		int mensesDays = ((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().getMenses();
		// Zero counts as not filled; otherwise the day count gets the unit suffix, so 28 shows as
		// 28天.
		items.add(new MenuItem(1, "月经周期", mensesDays == 0?" 未填写":mensesDays+"天"));
		
		int period = ((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().getPeriod();
		items.add(new MenuItem(1, "经期", period == 0?" 未填写":period+"天"));
		
		listView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ItemViewHolder holder = null;
				if (convertView == null) {
					holder = new ItemViewHolder();
					// The layout is picked by the row's type. With getViewTypeCount returning 2,
					// the list recycles a view only into a row of the same type, so the holder has
					// the field that type needs.
					switch (getItemViewType(position)) {
					case 0:
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_item_fragment_complete_info_male2, null);
						holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_check);
						break;
					case 1:
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_item_fragment_complete_info_female1, null);
						holder.valueText = (TextView)convertView.findViewById(R.id.value);
						break;
					}
					// Both item layouts carry the name view, so the label is looked up for either
					// type.
					holder.label = (TextView)convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				}
				else {
					holder = (ItemViewHolder)convertView.getTag();
				}
				holder.label.setText(items.get(position).text);
				
				
				// Listeners are set again on every bind, because a recycled view would otherwise
				// keep a closure over the position it was last bound to.
				if (getItemViewType(position) == 1) {
					holder.valueText.setText(items.get(position).value);
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (position) {
							
							case 3:
								String strReadyDate = ((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().getLastMenses();
								BirthDatePickerDialog birthDatePickerDialog;
								try {
									// Expects year, month and day separated by '-'. A null string,
									// fewer than three parts or a non-number throws and falls
									// through to the picker built with false and zeros.
									String[] s = strReadyDate.split("-");
									int year = Integer.valueOf(s[0]);
									int month = Integer.valueOf(s[1]);
									int day = Integer.valueOf(s[2]);
									
									birthDatePickerDialog = new BirthDatePickerDialog(getActivity(),
											true, year, month, day);		
								} catch (Exception e) {
									birthDatePickerDialog = new BirthDatePickerDialog(getActivity(),
											false, 0, 0, 0);
								}
								birthDatePickerDialog.setDatePickerCallback(new BirthDatePickerDialog.DatePickerCallback() {			
									@Override
									public void getDatePickerTime(int year, int month, int day, int hour,
											int minute) {
										// Month and day are zero-padded to two digits, so month 3
										// and day 7 give a string ending in -03-07, the same form
										// the parse above splits.
										String formatedDateString = year + "-" + (month < 10 ? "0"+month:""+month) + "-" + (day < 10?"0"+day: ""+day);
										// Updates the row, then the profile, then refreshes the
										// list so the new date is shown.
										items.get(position).value = formatedDateString;
										((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setLastMenses(formatedDateString);
										((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
									}
								});
								birthDatePickerDialog.show();
								break;
							case 4:
								// Cycle choices run from 10 to 59 days, since buildNumberRange
								// excludes its upper bound.
								showWheelDialog(new ValueSelectListener() {
									@Override
									public void onSelect(String value) {
										((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setMenses(Integer.valueOf(value));
									}
								}, "月经周期", buildNumberRange(10, 60), "天", items.get(position));
								break;
							case 5:
								// Period choices run from 1 to 9 days for the same reason.
								showWheelDialog(new ValueSelectListener() {
									@Override
									public void onSelect(String value) {
										((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setPeriod(Integer.valueOf(value));
									}
								}, "经期", buildNumberRange(1, 10), "天", items.get(position));
								break;

							default:
								break;
							}
						}
					});
					
				}else if (getItemViewType(position) == 0) {
					// The new listener is attached before setChecked, so the state change on a
					// recycled box updates this row's item and not the row it showed before.
					holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							items.get(position).checked = isChecked;
						}
					});
					holder.checkBox.setChecked(items.get(position).checked);
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag set on convertView is the holder, so the click finds this
							// row's box. Only this path writes to the profile; the box's own
							// listener updates just the item.
							ItemViewHolder holder = (ItemViewHolder)v.getTag();
							holder.checkBox.toggle();
							updateProfileFlag(position, holder.checkBox.isChecked());
						}
					});
				}
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return items.size();
			}
			
			@Override
			public int getViewTypeCount() {
				return 2;
			}
			
			@Override
			public int getItemViewType(int position) {
				return items.get(position).type;
			}
			class ItemViewHolder {
				public TextView label;
				public CheckBox checkBox;
				public TextView valueText;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.NextBtn:
			if (nextPageListener != null) {
				nextPageListener.ToNextPage(0);
			}
			break;
		case R.id.PreBtn:
			// Pre puts the activity's firstFragment back into the frame with slide animations, and
			// the transaction is not added to the back stack.
			getActivity().getSupportFragmentManager().beginTransaction()
			.setCustomAnimations( 
					R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out,
					R.anim.slide_fragment_right_in, R.anim.slide_fragment_left_out)
			.replace(R.id.FrameLayout, ((CompleteInfoDialogActivity)getActivity()).firstFragment)
			.commit();
			break;
		}
	}
	/**
	 * Type 0 rows use checked and type 1 rows use value; the constructor chosen leaves the other
	 * field at its default.
	 */
	class MenuItem {
		public MenuItem(int type, String text, String value) {
			this.type = type;
			this.text = text;
			this.value = value;
		}
		public MenuItem(int type, String text, boolean checked) {
			this.type = type;
			this.text = text;
			this.checked = checked;
		}
		int type;
		String text;
		String value;
		boolean checked = false;
	}
	
	interface ValueSelectListener {
		void onSelect(String value);
	}
	/**
	 * Opens a wheel whose last argument is the row's current text. On a pick, the row gets the
	 * option plus the 天 suffix, the listener gets the bare option so Integer.valueOf can parse it,
	 * and the list is refreshed. For option 28, the row shows 28天 and the profile gets 28.
	 */
	private void showWheelDialog(final ValueSelectListener listener, String title, final ArrayList<String> options, String unit, final MenuItem item){
		new WheelSelectDialog(getActivity(), title, options, new WheelSelectDialog.CallBack() {

			@Override
			public void itemSelected(int index) {
				item.value = options.get(index) + "天";
				listener.onSelect(options.get(index));
				((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
			}
		}, unit, item.value).show();;
	}
	/**
	 * Builds numbers from min inclusive to max exclusive as strings, so (1, 10) yields nine
	 * entries, 1 to 9; if min is not below max, the list is empty.
	 */
	private ArrayList<String> buildNumberRange(int min, int max){
		ArrayList<String> options = new ArrayList<String>();
		for (int i = min; i < max; i++) {
			options.add(String.valueOf(i));
		}
		return options;
	}
}
