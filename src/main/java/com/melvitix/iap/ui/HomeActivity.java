/*
 * Hosts the main screen: a bottom tab bar and a ViewPager of HomePager pages, both built from a
 * Navigator passed in the launching intent. The arrays of tab layouts, titles and icons, the tabs
 * list, tabItems and the pager positions all share one index, and selectTab keeps selection state
 * and the visible page in step. Pager adapters are refreshed on every resume and on local
 * login/logout broadcasts. A location client keeps AppConfig.cityName up to date, a
 * coarse-location permission check runs alongside it, and the GPS-settings prompt is offered at
 * most once. Back asks for confirmation, then logs out and kills the process.
 */
package com.melvitix.iap.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.f;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.cn.tzsmk.R;
import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.core.bean.Tabs;
import com.melvitix.iap.pager.BasePager;
import com.melvitix.iap.pager.HomePager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.PrefsUtils;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeActivity extends IAPRootActivity implements View.OnClickListener {

    /**
     * Assigned in initViews, so it points at the most recently initialised HomeActivity.
     */
    public static HomeActivity instance;

    private ViewPager viewPager;

   private LinearLayout tabContainer; // 底部导航栏容器

    /**
     * Holds one HomePager per tab, at the same index as tabs and the view arrays. It is filled in
     * setupTabs before the pager adapter is created.
     */
    private List<BasePager> tabItems; // Adapter所使用的内容
    private BroadcastReceiver authReceiver; // 用于登录/登出的广播接收器
    private Navigator navigator; // 所有导航内容数据
    private ArrayList<Tabs> tabs; // 当前导航内容数据
    private LinearLayout tabLayouts[];
    private TextView tabTitles[];

    private ImageView tabIcons[];
    /**
     * Colours pair with tabColorStates by position. A ColorStateList uses the first entry that
     * matches, so a selected view gets the blue and any other view gets gray.
     */
    private int tabColors[] = new int[]{
            Color.parseColor("#1882d6"),
            Color.GRAY,
            Color.parseColor("#1882d6"),
            Color.GRAY
    };
    private int tabColorStates[][] = new int[][]{
            {android.R.attr.state_selected},
            {-android.R.attr.state_selected},
            {android.R.attr.state_pressed},
            {-android.R.attr.state_pressed},
    };
    /**
     * Shared by the tab titles and, as a tint, by the tab icons, so both follow the same selected
     * state.
     */
    private ColorStateList tabTextColors = new ColorStateList(tabColorStates, tabColors);
    /* 位置同步 */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption = null;
    private f.a_2 mapLocationListener;

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    /**
     * Stores the Navigator under "Nav", the same key used in the launch bundle, which requires
     * Navigator to be Serializable.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("Nav", this.navigator);
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.navigator = ((Navigator) savedInstanceState.getSerializable("Nav"));
    }

    /**
     * Needs tabs, navigator, viewPager and tabContainer already set, which initViews does before
     * calling this. Each tab gets the screen width divided by the tab count, weight 1 and a height
     * of 50dp; for example, 1080px and 4 tabs gives 270px per tab.
     */
    private void setupTabs(Activity mainActivity) {
        ButterKnife.bind(this); // 初始化对象,方便找到对象

        this.tabIcons = new ImageView[tabs.size()];
        this.tabLayouts = new LinearLayout[tabs.size()];
        this.tabTitles = new TextView[tabs.size()];
        this.tabItems = new ArrayList<BasePager>();

        // 屏幕宽度
        DisplayMetrics metric = mainActivity.getResources().getDisplayMetrics();
        int tabWidth = metric.widthPixels;

        for (int i = 0; i < tabs.size(); i++) {
            // tab页签信息
            Tabs tab = tabs.get(i);

            // tab页签部分
            this.tabLayouts[i] = new LinearLayout(mainActivity);
            this.tabLayouts[i].setOrientation(LinearLayout.VERTICAL);
            this.tabLayouts[i].setGravity(Gravity.CENTER);
            this.tabLayouts[i].setLayoutParams(
                    new LinearLayout.LayoutParams(
                            tabWidth / tabs.size(),
                            CommonUtils.dpToPx(HomeActivity.this, 50),
                            1
                    )
            );

            this.tabTitles[i] = new TextView(mainActivity);
            this.tabTitles[i].setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            );
            this.tabTitles[i].setText(tab.getTitle());
            this.tabTitles[i].setGravity(Gravity.CENTER);
            this.tabTitles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            this.tabTitles[i].setClickable(true);
            // The title and the icon each get their own listener with the same index, so tapping
            // either selects the tab.
            this.tabTitles[i].setOnClickListener(new TabClickListener(i));
            this.tabTitles[i].setTextColor(tabTextColors);

            this.tabIcons[i] = new ImageView(mainActivity);
            this.tabIcons[i].setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(HomeActivity.this, 30),
                    CommonUtils.dpToPx(HomeActivity.this, 30)));
            this.tabIcons[i].setBackgroundColor(Color.TRANSPARENT);
            // An image URL containing "://" is used as it is. Any other value is treated as
            // relative and appended to the Navigator's base URL.
            if (tab.getImageUrl().contains("://")) {
                loadTabIcon(tab.getImageUrl(), this.tabIcons[i]);
            } else {
                loadTabIcon(navigator.getBaseUrl() + tab.getImageUrl(), this.tabIcons[i]);
            }
            this.tabIcons[i].setOnClickListener(new TabClickListener(i));

            this.tabLayouts[i].addView(this.tabIcons[i]);
            this.tabLayouts[i].addView(this.tabTitles[i]);
            tabContainer.addView(this.tabLayouts[i]);

            //内容区域Model
            tabItems.add(new HomePager(mainActivity, getTitleBar(), navigator.getBaseUrl(), tab));
        }        // 加载主页面底部的tab分页器

        // The offscreen limit of count minus one keeps every page alive; with 4 tabs it is 3, so
        // switching tabs never destroys a page. selectTab then reads tabItems at the current item,
        // so at least one tab is needed.
        viewPager.setAdapter(new TabPagerAdapter(tabItems));
        viewPager.setOffscreenPageLimit(this.tabItems.size() - 1);
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Picasso keeps targets only weakly, so the Target is stored as the view's tag to keep it
     * alive until the bitmap arrives. The loaded bitmap is tinted with SRC_IN and tabTextColors,
     * so the icon takes the blue or gray of its title. A failed load leaves the icon empty.
     */
    private void loadTabIcon(String uri, final ImageView imageView) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
                DrawableCompat.setTintList(drawable, tabTextColors);
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        imageView.setTag(target);
        Picasso.with(HomeActivity.this).load(uri).into(target);
    }

    /**
     * Clears selection on every icon and title, then sets it on the chosen index. The page changes
     * without animation, and only when it differs from the current one. onShow is called every
     * time, even when the tab was already showing.
     */
    public void selectTab(int index) {
        BasePager item = (BasePager) tabItems.get(index);

        for (int i = 0; i < tabs.size(); i++) {
            this.tabIcons[i].setSelected(false);
            this.tabTitles[i].setSelected(false);
        }

        this.tabIcons[index].setSelected(true);
        this.tabTitles[index].setSelected(true);

        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);        // 替换当前的view
        }
        item.onShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending reset clears both needRefresh and its own flag, so the reset is acted on only
        // once per pending request.
        if (AppConfig.resetPending) {
            AppConfig.needRefresh = false;
            AppConfig.resetPending = false;
        }

        // Index 3 is the tab that TabClickListener also handles specially, and only that tab gets
        // its title bar updated on resume.
        if (viewPager.getCurrentItem() == 3) {
            updateTitleBar();
        }

        // Runs on every resume, so pages reflect changes made on other screens.
        refreshTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initViews() {
        instance = this;

        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        tabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);

        // The launching intent must carry a Bundle under "bundle" with a Navigator under "Nav".
        // Tabs are built from it before the receiver and the location client start.
        Bundle bundle = getIntentExtras().getBundle("bundle");
        navigator = (Navigator) bundle.getSerializable("Nav");
        tabs = navigator.getTabs();
        setupTabs(this);

        // 用于登录的广播接收器
        registerAuthReceiver();
        startLocation();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Both actions are prefixed with the package name and sent through LocalBroadcastManager, so
     * only broadcasts from inside the app reach this receiver. Login and logout both lead to the
     * same refreshTabs call.
     */
    private void registerAuthReceiver() {
        authReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ((HomeActivity.this.getPackageName() + ":android.intent.action.login")
                        .equals(intent.getAction())) {
                    refreshTabs();
                } else if ((HomeActivity.this.getPackageName() + ":android.intent.action.logout")
                        .equals(intent.getAction())) {
                    refreshTabs();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ":android.intent.action.login");
        filter.addAction(getPackageName() + ":android.intent.action.logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, filter);
    }

    /**
     * Only pages whose RecyclerView and adapter both exist are refreshed. Each such adapter is
     * cast to CoreComponentAdapter, which the shown pages are expected to use.
     */
    public void refreshTabs() {
        for (int i = 0; i < this.tabItems.size(); i++) {
            BasePager basePager = tabItems.get(i);
            if (basePager.getRecyclerView() != null) {
                if (basePager.getRecyclerView().getAdapter() != null) {
                    ((CoreComponentAdapter) basePager.getRecyclerView().getAdapter()).refreshChangedItems();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerAuthReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);

        // Location keeps running while paused (a permission prompt pauses the screen) and ends here.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * Back is consumed (returns true) and opens a two-button dialog. "取消" only closes it; "确定"
     * logs out, then kills this process and exits. Every other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final b_2 dialog = DialogUtils.createTitledDialog((Context) this, "您确定要退出客户端吗");
            dialog.g(2).a(new String[]{"取消", "确定"});
            dialog.a(new OnBtnClickL[]{new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.cancel();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.cancel();
                    CommonUtils.logout(HomeActivity.this);
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }});
            dialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The client starts polling before the permission result arrives. High-accuracy mode with a
     * 2000ms interval, and the address enabled, so getCity() can return a city for
     * AppConfig.cityName.
     */
    public void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(this);
        // 设置定位监听
        locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Only a zero from getErrorCode() stores getCity() into AppConfig.cityName. Any other
                    // result is only logged, and the previous cityName stays.
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        amapLocation.getLocationType();
                        amapLocation.getLatitude();//获取纬度
                        amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        df.format(date);//定位时间
                        amapLocation.getAddress();
                        amapLocation.getCountry();
                        amapLocation.getProvince();
                        AppConfig.cityName = amapLocation.getCity();
                        amapLocation.getDistrict();
                        amapLocation.getStreet();
                        amapLocation.getStreetNum();
                        amapLocation.getCityCode();
                        amapLocation.getAdCode();
                        MyLocationStyle myLocationStyle;
                        myLocationStyle = new MyLocationStyle();
                        myLocationStyle.a(2000L);
                        myLocationStyle.c(6);
                        System.out.println("ppppppppppppppppppppppp    " + AppConfig.cityName);
                        myLocationStyle.a(true);
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });

        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位参数
        locationOption.setInterval(2000L);
        locationClient.setLocationOption(locationOption);

        // 开始定位
        locationClient.startLocation();

        // Checks coarse-location permission. On the first grant the GPS prompt may appear, and on
        // denial the client is shut down and cityName is cleared.
        Dexter.withActivity(this).withPermission(Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new PermissionListener() { // 动态GPS权限
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // 显示一次窗口
                if (PrefsUtils.getStringOrDefault(HomeActivity.this, "is_show_gps_windows", "").equals("1")) {

                } else {
                    //如果GPS是关闭的弹出对话框
                    if (!((LocationManager) HomeActivity.this.getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        final b_2 dialog = DialogUtils.createTitledDialog((Context) HomeActivity.this, "此功能需要开启GPS，请打开");
                        dialog.g(1).a(new String[]{"确定"});
                        dialog.a(new OnBtnClickL[]{new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                //进入GPS设置界面
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                                dialog.dismiss();
                            }
                        }});
                        dialog.show();
                    }

                    PrefsUtils.putString(HomeActivity.this, "is_show_gps_windows", "1");
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // Denial clears cityName and makes the same onDestroy() call on the client that
                // onDestroy makes.
                AppConfig.cityName = "";

                if (HomeActivity.this.locationClient != null) {
                    HomeActivity.this.locationClient.onDestroy();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                // Continues straight to the system permission request without showing any
                // rationale of its own.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Each page's pagerView serves as both the key object and the view, so isViewFromObject is a
     * plain identity check. Pages are built once in setupTabs, and their views are only added to
     * and removed from the container.
     */
    class TabPagerAdapter extends PagerAdapter {
        List<BasePager> pages;

        public TabPagerAdapter(List<BasePager> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position).pagerView);
            return pages.get(position).pagerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position).pagerView);
        }
    }

    /**
     * Carries the tab index fixed at creation, so the title and icon listeners for one tab select
     * the same page.
     */
    private class TabClickListener implements View.OnClickListener {

        private int tabIndex;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View view) {
            // Sets the title bar's bottom line to an alpha-0 colour, which makes it invisible on
            // every tab switch.
            getTitleBar().getBottomLine().setBackgroundColor(Color.argb(0, 253, 145, 91));
            // Tab 3 hides titleLayout and clears AppConfig.lastTabPending. Every other tab shows
            // titleLayout again, so switching away from tab 3 restores it.
            if (tabIndex == 3) {
                AppConfig.lastTabPending = false;
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            selectTab(tabIndex);
        }
    }
}
