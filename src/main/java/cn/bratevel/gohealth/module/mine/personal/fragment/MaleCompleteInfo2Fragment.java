/*
 * Second page of the profile-completion dialog: seven yes/no lifestyle questions whose answers
 * live in the hosting CompleteInfoDialogActivity's health profile. The answers are copied into
 * checkedStates when the view is created. The list rows display and toggle those states, and each
 * row click also writes the new value back to the profile through setProfileItem. The three
 * buttons submit through the activity, close the activity, or put the activity's firstFragment
 * back into its FrameLayout.
 */
package cn.bratevel.gohealth.module.mine.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.mine.personal.activity.CompleteInfoDialogActivity;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 男性填写用户信息页面
 */

public class MaleCompleteInfo2Fragment extends BaseFragment implements View.OnClickListener {
	private View nextButton,preButton,okButton;
	private ListView listView;
	/**
	 * Indexed by list position; the order of the adds in onCreateView must match the order of
	 * options and the cases of setProfileItem.
	 */
	private ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	/**
	 * Row labels; position n here, in checkedStates and in setProfileItem must all refer to the
	 * same question.
	 */
	final String[] options = {"已婚","抽烟","饮酒","饮食规律","大小便正常","长期服药","睡眠规律"};
	
	/**
	 * Maps a row position to its profile setter, for example position 1 calls setSmoking; any
	 * position outside 0 to 6 changes nothing.
	 */
	private void setProfileItem(int position,boolean checked){
		switch (position) {
		case 0:
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setMaritalStatus(checked);
			break;
		case 1:
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setSmoking(checked);
			break;
		case 2:
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setDrinking(checked);
			break;
		case 3:
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setRegularDiet(checked);
			break;
		case 4:
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setNormalRelieve(checked);
			break;
		case 5:
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setLongTimeDrug(checked);
			break;
		case 6:
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setRegularSleep(checked);
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_fragment_complete_info_male2, null);
		// Filled here, before initViews sets the adapter, so getView finds an entry for every one
		// of the seven positions.
		checkedStates.add(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().isMaritalStatus());
		checkedStates.add(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().isSmoking());
		checkedStates.add(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().isDrinking());
		checkedStates.add(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().isRegularDiet());
		checkedStates.add(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().isNormalRelieve());
		checkedStates.add(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().isLongTimeDrug());
		checkedStates.add(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().isRegularSleep());
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		nextButton = view.findViewById(R.id.NextBtn);
		nextButton.setOnClickListener(this);
		preButton = view.findViewById(R.id.PreBtn);
		preButton.setOnClickListener(this);
		okButton = view.findViewById(R.id.onOk);
		okButton.setOnClickListener(this);
		
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View view, ViewGroup p3) {
				ViewHolder holder;
				if (view == null) {
					// A newly inflated row keeps its CheckBox and TextView in a ViewHolder tag, so
					// a recycled row skips the findViewById calls.
					view = LayoutInflater.from(getActivity()).inflate(R.layout.v2_item_fragment_complete_info_male2, null);
					holder = new ViewHolder();
					holder.nameText = (TextView) view.findViewById(R.id.name);
					holder.checkBox = (CheckBox) view.findViewById(R.id.item_check);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				holder.nameText.setText(Arrays.asList(options).get(position));
				// The listener is replaced before setChecked so that, on a recycled row,
				// setChecked reports to this position instead of the position the row showed
				// before.
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton p1, boolean b) {
						checkedStates.set(position, b);
					}

				});
				holder.checkBox.setChecked(checkedStates.get(position));

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View p1) {
						ViewHolder holder = (ViewHolder) p1.getTag();
						// toggle fires the checked listener above, which updates checkedStates;
						// the profile is then written with the new checked value. The checkbox
						// listener on its own never touches the profile.
						holder.checkBox.toggle();
						//reflect the change to health profile
						setProfileItem(position,holder.checkBox.isChecked());
					}
				});
				return view;
			}

			@Override
			public int getCount() {
				// One row per option, seven in all.
				return options.length;
			}

			@Override
			public Object getItem(int p1) {
				return null;
			}

			@Override
			public long getItemId(int p1) {
				return 0;
			}

			class ViewHolder {
				public CheckBox checkBox;
				public TextView nameText;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onOk:
			//save
			((CompleteInfoDialogActivity)getActivity()).onSubmit();
			break;
		case R.id.NextBtn:
			// Next closes the whole activity without calling onSubmit.
			getActivity().finish();
			break;
		case R.id.PreBtn:
			// Puts the activity's firstFragment back into the container; the four animations are,
			// in order, enter, exit, pop-enter and pop-exit.
			getActivity().getSupportFragmentManager()
            .beginTransaction()
            //define the changing animations
            .setCustomAnimations(
                    R.anim.slide_fragment_left_in,
                    R.anim.slide_fragment_right_out,
                    R.anim.slide_fragment_right_in,
                    R.anim.slide_fragment_left_out
            )
            //Set the fragment that is actually shown
            .replace(R.id.FrameLayout, ((CompleteInfoDialogActivity) getActivity()).firstFragment)
            .commit();
			break;
		default:
			break;
		}
	}

}
