/*
 * Shows the logged-in user's header (avatar, name, gender, age) above a two-page ViewPager of
 * MaleInfoFragment and LiveHabitsFragment, both fed from the shared healthProfiles field. The
 * pages and data are only set up once checkLogin passes or loginSucess is called back. Each load
 * goes through the presenter, whose callbacks swap healthProfiles and refresh both fragments. A
 * local broadcast reloads the header and profile. Page changes slide an indicator bar under the
 * tabs, and saveHealthProfile packs user and profile fields into a map that the presenter creates
 * or updates.
 */
package cn.bratevel.gohealth.module.mine.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.mine.personal.adapter.UserInfoFragmentPagerAdapter;
import cn.bratevel.gohealth.module.mine.personal.presenter.HealthProfilePresenter;
import cn.bratevel.gohealth.module.mine.personal.presenter.HealthProfilePresenterImpl;
import cn.bratevel.gohealth.module.mine.personal.fragment.LiveHabitsFragment;
import cn.bratevel.gohealth.module.mine.personal.fragment.MaleInfoFragment;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.HealthProfiles;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.RoundedLocalImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户个人中心页面
 */
public class UserInfoActivity extends BaseActivity implements OnPageChangeListener, OnClickListener, LoginCallback, CompleteInfoView, HttpRequest.RequestCallback {

    /**
     * Local broadcast action that triggers refreshUserInfo; the receiver is registered in onCreate
     * and unregistered in onDestroy.
     */
    public static String ACTION_UPDATE_HEALTH_PROFILE = "LOCAL_BROADCAST_UPDATE_HEALTH_PROF";

    private ViewPager viewPager;
    private TextView Tab1, Tab2;
    private View indicator;
    private RelativeLayout NavBarLayout;
    /**
     * Starting values only; initViews replaces them with half the screen width and 3 dp.
     */
    private int tabWidth = 100, indicatorHeight = 20;
    private View Nav1Layout, Nav2Layout;
    private UserInfoFragmentPagerAdapter pagerAdapter;

    private RoundedLocalImageView avatarView;
    private TextView ageText;
    private TextView genderText;
    private TextView nameText;

    private float screenWidth;
    private final int ANIMATION_DURATION = 300;
    private TranslateAnimation indicatorAnimation;
    private int currentPage = 0;

    private User user;

    private HealthProfilePresenter presenter;

    private View loadingView;

    private TextView loadingMessage;

    private LiveHabitsFragment liveHabitsFragment;
    private MaleInfoFragment maleInfoFragment;

    /**
     * The first ViewPagerSwitchGender call only clears this flag; later calls pass the gender on
     * to the first page.
     */
    private boolean ignoreGenderSwitch = true;

    /**
     * Replaced on each successful load; a null load result becomes an empty HealthProfiles, so
     * readers never see null from that path.
     */
    public HealthProfiles healthProfiles = new HealthProfiles();

    /**
     * Shared with the pager adapter, which is created over it while it is still empty;
     * initFragments fills it later.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * 用户信息更新刷新用户信息
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent paramIntent) {
            refreshUserInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_user_info);
        setMiddleText(R.string.edit_mine_title);
        initViews();
        presenter = new HealthProfilePresenterImpl(this, this);
        registerUpdateReceiver();
        setLoginListener(this);
        // Without a login, content waits for loginSucess, and loginFailed leaves the screen.
        if(checkLogin()){
            initContent();
        }
    }

    private void initContent() {
        initFragments();
        refreshUserInfo();
    }

    private void initFragments() {
            maleInfoFragment =  new MaleInfoFragment();
            liveHabitsFragment = new LiveHabitsFragment();
            fragments.add(maleInfoFragment);
            fragments.add(liveHabitsFragment);
            // The adapter was given the list before it had pages, so it must be told about the two
            // new ones.
            pagerAdapter.notifyDataSetChanged();
     }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_HEALTH_PROFILE);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                updateReceiver, filter);
    }

    /**
     * 取消注册广播接收器
     */
    private void unregisterUpdateReceiver() {
        if (null != updateReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    updateReceiver);
        }
    }

    /**
     * Re-reads the current user; gender and age come from the user and every other field from
     * healthProfiles. An existing profile (isHealth) is updated by the user id, otherwise a new
     * one is created.
     */
    public void saveHealthProfile() {
        user = GoHealthApplication.getInstance().getCurrentUser();
        if (user == null) {
            showTip("用户信息异常");
            return;
        }
        Map<String, Object> postHealthProfiles = new HashMap<>();
        postHealthProfiles.put("gender", user.getGender());
        try {
            // If the birthday cannot be parsed, the map is sent without an "age" key; an empty
            // birthday sends 0.
            postHealthProfiles.put("age",
                    Integer.valueOf(birthToAge(user.getBirthday())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        postHealthProfiles.put("height", healthProfiles.getHeight());
        postHealthProfiles.put("weight", healthProfiles.getWeight());
        postHealthProfiles.put("maritalStatus", healthProfiles.isMaritalStatus());
        postHealthProfiles.put("bred", healthProfiles.isBred());
        postHealthProfiles.put("pregnant", healthProfiles.isPregnant());
        postHealthProfiles.put("period", healthProfiles.getPeriod());
        postHealthProfiles.put("menses", healthProfiles.getMenses());
        postHealthProfiles.put("lastMenses", healthProfiles.getLastMenses());
        postHealthProfiles.put("drinking", healthProfiles.isDrinking());
        postHealthProfiles.put("smoking", healthProfiles.isSmoking());
        postHealthProfiles.put("regularDiet", healthProfiles.isRegularDiet());
        postHealthProfiles.put("regularSleep", healthProfiles.isRegularSleep());
        postHealthProfiles.put("normalRelieve", healthProfiles.isNormalRelieve());
        postHealthProfiles.put("longTimeDrug", healthProfiles.isLongTimeDrug());
        if(user.isHealth()){
            presenter.updateHealthProfile(user.getId(),postHealthProfiles);
        }else{
            presenter.createHealthProfile(postHealthProfiles);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUpdateReceiver();
    }

    @Override
    public void loginSucess() {
        initContent();
    }

    @Override
    public void loginFailed() {
        this.onBackPressed();
    }

    private void refreshUserInfo() {
        showUserInfo();
        loadHealthProfile();
    }

    private void loadHealthProfile() {
        // user was just set by showUserInfo; with no logged-in user no request is made.
        if (user != null) {
            presenter.loadHealthProfile(user.getId());
        }
    }

    private void initViews() {
        avatarView = (RoundedLocalImageView) findViewById(R.id.icon_avatar);
        avatarView.setOval(true);
        avatarView.setBorderColor(0x99FFFFFF);
        avatarView.setBorderWidth(R.dimen.user_icon_border);

        loadingView = findViewById(R.id.loading);
        loadingMessage = (TextView) findViewById(R.id.loadingMsg);

        nameText = (TextView) findViewById(R.id.name);
        ageText = (TextView) findViewById(R.id.age);
        genderText = (TextView) findViewById(R.id.gender);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        NavBarLayout = (RelativeLayout) findViewById(R.id.NavBarLayout);
        Tab1 = (TextView) findViewById(R.id.tab1);
        Tab2 = (TextView) findViewById(R.id.tab2);
        Tab1.setTextColor(getResources().getColor(R.color.theme_color));

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Each tab takes half the screen; for example, 1080 px gives 540 px.
        tabWidth =  (int) (screenWidth/2);

        indicatorHeight =  DensityUtils.dip2px(getActivity(), 3);
        indicator = new View(this);
        indicator.setBackgroundColor(getResources().getColor(R.color.theme_color));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tabWidth, indicatorHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 左间距
        params.leftMargin = (int) ( screenWidth / 2 - tabWidth) / 2 ;
        indicator.setLayoutParams(params);
        NavBarLayout.addView(indicator);

        Nav1Layout = findViewById(R.id.Nav1);
        Nav2Layout = findViewById(R.id.Nav2);
        Nav1Layout.setOnClickListener(this);
        Nav2Layout.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The pager gets the still-empty fragments list, and this activity listens for page
        // changes to move the indicator.
        pagerAdapter = new UserInfoFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
    }

    protected void showUserInfo() {
        user = GoHealthApplication.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String avatarUrl = user.getAvatar();
        // Codes 0, 1 and 2 mean unknown, female and male; unknown uses the same page layout as
        // male (2). Any other value leaves the text and page unchanged.
        switch (user.getGender()) {
            case 0:
                genderText.setText("未知");
                ViewPagerSwitchGender(2);
                break;
            case 1:
                genderText.setText("女");
                ViewPagerSwitchGender(1);
                break;
            case 2:
                genderText.setText("男");
                ViewPagerSwitchGender(2);
                break;
        }

        nameText.setText(user.getName());
        try {
            // A birthday that fails to parse leaves the previous age text in place.
            ageText.setText(birthToAge(user.getBirthday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        avatarView.setDefaultImageResId(R.drawable.me_icon_portrait);
        avatarView.setErrorImageResId(R.drawable.me_icon_portrait);
        avatarView.loadImage(avatarUrl);
    }

    /**
     * Gives age in whole years from a yyyy-MM-dd birthday, or "0" for an empty one. The year
     * difference drops by one while this year's birthday is still ahead; for example, born in
     * month 8 on day 15, checked in month 3 thirty-four years later, gives 34 - 1 = 33. An
     * unparseable string throws ParseException.
     */
    public static String birthToAge(String birthday) throws ParseException {
        if(TextUtils.isEmpty(birthday)){
            return "0";
        }
        Date birthDate = new SimpleDateFormat("yyyy-MM-dd")
                .parse(birthday);
        Date now = new Date(System.currentTimeMillis());
        int age = 0;
        Calendar born = Calendar.getInstance();
        Calendar nowAge = Calendar.getInstance();
        born.setTime(birthDate);
        nowAge.setTime(now);

        age = nowAge.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int monthNow = nowAge.get(Calendar.MONTH);
        int monthBirth = born.get(Calendar.MONTH);
        int dayNow = nowAge.get(Calendar.DAY_OF_MONTH);
        int dayBirth = born.get(Calendar.DAY_OF_MONTH);
        if (monthNow < monthBirth) {
            age--;
        } else if (monthNow == monthBirth) {
            if (dayNow < dayBirth) {
                age--;
            }
        }
        return String.valueOf(age);
    }

//    ----------------------------响应事件--------------------------------------

    /**  点击头像时调用 */
    public void onAvatar(View view) {
        Navigator.toEditMineActivity(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Nav1:
                // The smooth scroll fires onPageSelected, which moves the indicator and recolours
                // the tabs.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.Nav2:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    public void ViewPagerSwitchGender(int gender){
        if(ignoreGenderSwitch){
            ignoreGenderSwitch = false;
        }else {
            // Page 0 is cast to MaleInfoFragment, which matches the order initFragments adds the
            // pages.
            MaleInfoFragment fragment = (MaleInfoFragment) pagerAdapter.getList().get(0);
            fragment.SwitchView(gender);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) { }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) { }

    @Override
    public void onPageSelected(int arg0) {
        // Slides from the old page's offset to the new one; on a 1080 px screen, going from page 0
        // to 1 moves the bar from 0 to 540. setFillAfter keeps the bar at its end point, since its
        // layout margin never changes.
        indicatorAnimation = new TranslateAnimation(currentPage * (screenWidth / 2), arg0 * (screenWidth / 2), 0, 0);
        indicatorAnimation.setDuration(ANIMATION_DURATION);
        indicatorAnimation.setFillAfter(true);
        indicator.startAnimation(indicatorAnimation);
        currentPage = arg0;
        switch (currentPage) {
            case 0:
                Tab2.setTextColor(getResources().getColor(R.color.text_gray_c0c0c0));
                Tab1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                Tab1.setTextColor(getResources().getColor(R.color.text_gray_c0c0c0));
                Tab2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
        // Both fragments are refreshed on every page change, which needs initFragments to have
        // run.
        maleInfoFragment.setData();
        liveHabitsFragment.setData();
    }

    @Override
    public void startLoading() {
        showLoading();
    }

    @Override
    public void stopLoading() {
        closeLoading();
    }

    @Override
    public void onFailed(String message, int code) {
        showTip(message);
    }

    @Override
    public void onLoadSuccess(HealthProfiles profiles) {
        healthProfiles = profiles;
        // A null profile becomes an empty one, so the fragments still have an object to read.
        if (healthProfiles == null) {
            healthProfiles = new HealthProfiles();
        }
        maleInfoFragment.setData();
        liveHabitsFragment.setData();
        loadingView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed(String message, int code) {
        User user = GoHealthApplication.getInstance().getCurrentUser();
        // A failed load for a user who has no health profile yet opens the completion dialog;
        // CLEAR_TOP and SINGLE_TOP reuse an instance already in the task. Any other failure shows
        // the message in the loading area in place of the pager.
        if (user != null && !user.isHealth()) {
            Intent intent = new Intent(getActivity(), CompleteInfoDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            showTip(message);
            loadingView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
            loadingMessage.setText(message);
        }
    }

    @Override
    public void onCreateSuccess(HealthProfiles profiles) {
        // 不手动更新数据
    }

    @Override
    public void onUpdateSuccess() {
        // 不手动更新数据
    }
}
