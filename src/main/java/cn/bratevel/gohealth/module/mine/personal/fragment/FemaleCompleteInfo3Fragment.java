/*
 * Third page of the female health-info form: a checklist of six lifestyle habits whose states are
 * seeded from the activity's health profile when the view is created. Tapping a row toggles its
 * box and writes the matching flag back to the profile. OK asks the activity to submit, and Pre
 * puts the activity's currentFragment back into the frame.
 */
package cn.bratevel.gohealth.module.mine.personal.fragment;

import android.os.Bundle;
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

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FemaleCompleteInfo3Fragment extends BaseFragment implements OnClickListener {
	
	private View nextBtn;
	private View preBtn;
	private View okBtn;
	private ListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View content = inflater.inflate(R.layout.v2_fragment_complete_info_female3, null);
		// States are appended in the same order as options and the updateProfileFlag cases, so
		// index i in each refers to the same habit.
		checkedStates.add(((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isSmoking());
		checkedStates.add(((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isDrinking());
		checkedStates.add(((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isRegularDiet());
		checkedStates.add(((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isNormalRelieve());
		checkedStates.add(((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isLongTimeDrug());
		checkedStates.add(((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().isRegularSleep());

		initViews(content);

		return content;
	}
	
	private void initViews(View rootView){
		nextBtn = rootView.findViewById(R.id.NextBtn);
		nextBtn.setOnClickListener(this);
		preBtn = rootView.findViewById(R.id.PreBtn);
		preBtn.setOnClickListener(this);
		
		okBtn = rootView.findViewById(R.id.onOk);
		okBtn.setOnClickListener(this);
		listView = (ListView)rootView.findViewById(R.id.listview);
		
		
		listView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ItemViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_item_fragment_complete_info_male2, null);
					holder = new ItemViewHolder();
					holder.label = (TextView)convertView.findViewById(R.id.name);
					holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_check);
					convertView.setTag(holder);
				}
				else {
					holder = (ItemViewHolder)convertView.getTag();
				}
				
				// The label comes from options at the same index as the state in checkedStates.
				holder.label.setText(Arrays.asList(options).get(position));
				// Attaching the listener before setChecked keeps a recycled box from writing its
				// new state into the row it previously showed.
				holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						checkedStates.set(position, isChecked);
					}
				});
				holder.checkBox.setChecked(checkedStates.get(position));

				// A row click toggles the box, which updates checkedStates through the listener,
				// and then copies the new state into the profile.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ItemViewHolder holder = (ItemViewHolder)v.getTag();
						holder.checkBox.toggle();
						updateProfileFlag(position, holder.checkBox.isChecked());
					}
				});
				
				return convertView;
			}
			class ItemViewHolder {
				public TextView label;
				public CheckBox checkBox;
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
				// Row count comes from options, so checkedStates must hold at least that many
				// entries or get would fail.
				return options.length;
			}
		});
	}
	
	private void updateProfileFlag(int itemPosition, boolean isChecked){
		// Cases 0 to 5 follow the order of options.
		switch (itemPosition) {
		case 0:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setSmoking(isChecked);
			break;
		case 1:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setDrinking(isChecked);
			break;
		case 2:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setRegularDiet(isChecked);
			break;
		case 3:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setNormalRelieve(isChecked);
			break;
		case 4:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setLongTimeDrug(isChecked);
			break;
		case 5:
			((CompleteInfoDialogActivity)getActivity()).getHealthProfiles().setRegularSleep(isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// OK hands submission to the activity, which holds the profile this page has been editing.
		case R.id.onOk:
			((CompleteInfoDialogActivity)getActivity()).onSubmit();
			break;
		case R.id.PreBtn:
			// Pre shows the activity's currentFragment in the frame with slide animations, without
			// adding to the back stack.
			getActivity().getSupportFragmentManager().beginTransaction()
					.setCustomAnimations( 
							R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out,
							R.anim.slide_fragment_right_in, R.anim.slide_fragment_left_out)
			.replace(R.id.FrameLayout, ((CompleteInfoDialogActivity)getActivity()).currentFragment)
			.commit();
			break;
		}
	}
	/**
	 * Row labels, whose order is shared with checkedStates and updateProfileFlag.
	 */
	final String [] options = new String[] {"抽烟", "饮酒", "饮食规律", "大小便正常", "长期服药", "睡眠规律" };
	/**
	 * One flag per row, filled in onCreateView and kept in step with the check boxes.
	 */
	private ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
}
