/*
 * Runs a full-screen questionnaire that the back key cannot dismiss, showing its pages as
 * fragments in R.id.FrameLayout. The pages share one HealthProfiles object and a nickname through
 * the public getters and setters. The first page reports a gender code: 1 leads to two more female
 * pages, 2 to one male page. onSubmit checks the nickname and gender, copies height, weight and
 * age from the first page, and passes a request map to the presenter. The presenter answers
 * through the CompleteInfoView callbacks, and a successful create updates the cached user, the
 * local database and broadcast listeners before closing.
 */
package cn.bratevel.gohealth.module.mine.personal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.mine.personal.presenter.HealthProfilePresenter;
import cn.bratevel.gohealth.module.mine.personal.presenter.HealthProfilePresenterImpl;
import cn.bratevel.gohealth.module.mine.personal.fragment.FemaleCompleteInfo2Fragment;
import cn.bratevel.gohealth.module.mine.personal.fragment.FemaleCompleteInfo3Fragment;
import cn.bratevel.gohealth.module.mine.personal.fragment.MaleCompleteInfo1Fragment;
import cn.bratevel.gohealth.module.mine.personal.fragment.MaleCompleteInfo2Fragment;
import cn.bratevel.gohealth.module.network.model.HealthProfiles;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.User;

import java.util.HashMap;
import java.util.Map;

public class CompleteInfoDialogActivity extends BaseActivity implements CompleteInfoView {

	/**
	 * Created only on the female path; the second female page's listener swaps it in.
	 */
	FemaleCompleteInfo3Fragment thirdFragment;
	/**
	 * submitProfile reads height, weight and age from this instance, so it must remain the page
	 * that showFirstPage created.
	 */
	public MaleCompleteInfo1Fragment firstFragment;
	/**
	 * Holds the second page, replaced with a new fragment each time the first page reports a
	 * gender.
	 */
	public Fragment currentFragment;
	private HealthProfiles healthProfiles;
	private HealthProfilePresenter presenter;
	/**
	 * Starts empty, so the checks in ToNextPage and onSubmit block progress until a page calls
	 * setNickName.
	 */
	private String nickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before showFirstPage so that pages calling getHealthProfiles always receive a
		// non-null object.
		healthProfiles=new HealthProfiles();
		setStatusBarColor(Color.BLACK);
		presenter = new HealthProfilePresenterImpl(this, this);
		setContentView(R.layout.dialog_complete_info);
		showHeaderBar(false);
		showFirstPage();
	}
	public HealthProfiles getHealthProfiles(){
		return healthProfiles;
	}
	/**
	 * Leaves the key with no effect, so the back-stack entry added in showFirstPage is never
	 * popped. The user leaves only through onClose or a presenter callback.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	private void showFirstPage() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		firstFragment=createFirstPage();
		transaction.replace(R.id.FrameLayout,
				firstFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private MaleCompleteInfo1Fragment createFirstPage() {
		MaleCompleteInfo1Fragment fragment = new MaleCompleteInfo1Fragment();
		fragment.setmOnNextBtnOnclick(new MaleCompleteInfo1Fragment.NextPageListener() {

			@Override
			public void ToNextPage(int type) {
				// The type codes are 0 for no choice, 1 for female and 2 for male. The nickname is
				// checked first, so an empty name with type 0 shows only the nickname tip.
				if(TextUtils.isEmpty(nickName)){
					showTip("请输入昵称");
					return;
				}
				if(type==0){
					showTip("请选择性别");
				}else{
					if (type == 1) {// 女
						// Both female pages are rebuilt on every call, so answers held by earlier
						// instances of these pages are dropped.
						currentFragment = new FemaleCompleteInfo2Fragment();
						thirdFragment=new FemaleCompleteInfo3Fragment();
						FemaleCompleteInfo2Fragment childFragment=(FemaleCompleteInfo2Fragment)currentFragment;
						// Reuses the first page's listener type; the type argument is ignored and
						// the listener always moves to thirdFragment.
						childFragment.setmOnNextBtnOnclick(new MaleCompleteInfo1Fragment.NextPageListener() {

							@Override
							public void ToNextPage(int type) {
								getSupportFragmentManager()
										.beginTransaction()
										.setCustomAnimations(
												R.anim.slide_fragment_right_in,
												R.anim.slide_fragment_left_out,
												R.anim.slide_fragment_left_in,
												R.anim.slide_fragment_right_out)
										.replace(R.id.FrameLayout,
												thirdFragment).commit();
							}
						});

					} else if (type == 2) {//男
						currentFragment = new MaleCompleteInfo2Fragment();
					}
					// The four animations are enter, exit, pop-enter and pop-exit. This replace is
					// not added to the back stack.
					getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(
							R.anim.slide_fragment_right_in,
							R.anim.slide_fragment_left_out,
							R.anim.slide_fragment_left_in,
							R.anim.slide_fragment_right_out)
					.replace(R.id.FrameLayout,
							currentFragment).commit();
				}
				
			}
		});
		return fragment;
	}
	

	public void onSubmit(){
		if(TextUtils.isEmpty(nickName)){
			showTip("请输入昵称");
			return;
		}
		// Gender is read from the shared profile rather than from a page argument, so a page must
		// have stored it before submit.
		if(healthProfiles.getGender()==0){
			showTip("请选择性别");
			return;
		}
		submitProfile();
	}
 
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	
	/**
	 * Height, weight and age are copied from the first page before the map is built. The
	 * female-only fields are sent on the male path too, carrying whatever values the profile
	 * holds.
	 */
	private void submitProfile() {
		healthProfiles.setHeight(firstFragment.getHeight());
		healthProfiles.setWeight(firstFragment.getWeight());
		healthProfiles.setAge(firstFragment.getAge());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("age", healthProfiles.getAge());
		params.put("name", nickName);
		params.put("gender", healthProfiles.getGender());
		params.put("height", healthProfiles.getHeight());
		params.put("weight", healthProfiles.getWeight());
		params.put("maritalStatus", healthProfiles.isMaritalStatus());
		params.put("bred", healthProfiles.isBred());
		params.put("pregnant", healthProfiles.isPregnant());
		params.put("period", healthProfiles.getPeriod());
		params.put("menses", healthProfiles.getMenses());
		params.put("lastMenses", healthProfiles.getLastMenses());
		params.put("drinking", healthProfiles.isDrinking());
		params.put("smoking", healthProfiles.isSmoking());
		params.put("regularDiet", healthProfiles.isRegularDiet());
		params.put("regularSleep", healthProfiles.isRegularSleep());
		params.put("normalRelieve", healthProfiles.isNormalRelieve());
		params.put("longTimeDrug", healthProfiles.isLongTimeDrug());
		presenter.createHealthProfile(params);
	}
	public void onClose(View v){
		finish();
	}
	
	/**
	 * Resets every answer except gender, height, weight and age to false, 0 or an empty string, so
	 * a later submit sends those defaults.
	 */
	public void clearSelect(){
		healthProfiles.setMaritalStatus(false);
		healthProfiles.setBred(false);
		healthProfiles.setPregnant(false);
		healthProfiles.setPeriod(0);
		healthProfiles.setMenses(0);
		healthProfiles.setLastMenses("");
		healthProfiles.setDrinking(false);
		healthProfiles.setSmoking(false);
		healthProfiles.setRegularDiet(false);
		healthProfiles.setRegularSleep(false);
		healthProfiles.setNormalRelieve(false);
		healthProfiles.setLongTimeDrug(false);
	}

	@Override
	public void startLoading() {
		showLoading();
	}

	@Override
	public void stopLoading() {
		closeLoading();
	}

	/**
	 * Closes the dialog after the tip, so the collected answers are lost on a failed create.
	 */
	@Override
	public void onFailed(String message, int requestCode) {
		showTip(message);
		finish();
	}

	@Override
	public void onLoadFailed(String message, int requestCode) {
	}

	@Override
	public void onLoadSuccess(HealthProfiles profiles) {
	}

	/**
	 * The user is updated only when both the user and the returned profile exist, but the dialog
	 * finishes in every case. The update order is memory cache, then database, then a broadcast to
	 * receivers of ACTION_UPDATE_HEALTH_PROFILE.
	 */
	@Override
	public void onCreateSuccess(HealthProfiles profiles) {
		// 同步修改用户信息
		User user = GoHealthApplication.getInstance().getCurrentUser();
		if (user != null && profiles != null) {
			user.setGender(profiles.getGender());
			user.setName(profiles.getName());
			user.setBirthday(profiles.getBirthday());
			// Marks the user as having a health profile.
			user.setHealth(true);
			// 修改缓存中的用户信息
			GoHealthApplication.getInstance().setUser(user);
			// 修改本地数据库中的用户信息
			UserDAO dao = new UserDAO(getActivity());
			dao.saveOrUpdate(user);
			// 发送广播
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(UserInfoActivity.ACTION_UPDATE_HEALTH_PROFILE));
		}
		finish();
	}

	@Override
	public void onUpdateSuccess() {
	}

}
