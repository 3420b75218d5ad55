/*
 * Shows a second style of intro: three pages inflated from one layout, each with a jump button,
 * plus an extra bottom button on the last page. Pressing any of these buttons, or scrolling while
 * the last page is current, calls goHome. goHome clears the firstLogin preference, closes this
 * screen and opens HomeActivity with the Navigator passed in the intent. Back is swallowed, so the
 * only ways out lead home.
 */
package com.melvitix.iap.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cn.tzsmk.R;
import com.melvitix.iap.adapter.GuidePagerAdapter;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.PrefsUtils;

import java.util.ArrayList;

public class GuidePageActivity extends IAPRootActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;

    private ArrayList<View> pageViews;

    private ImageView[] imageViews;

    private ImageView pageImage;

    /**
     * Each entry is decoded for one page. The loop in initViews reads exactly three of them by
     * index.
     */
    private int[] pageImages = {R.drawable.gudie_pager1,R.drawable.gudie_pager2,R.drawable.go_homeactivity};

    private Navigator nav;

    /**
     * jumpButton is reassigned on every page, so after initViews it refers to the last page's
     * button. Every page's button still has this class as its listener.
     */
    private Button jumpButton, jumpBottomButton;

    @Override
    protected boolean shouldShowTitleBar() {
        // The title bar is requested, but initTitleBar hides its header.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_main;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pageViews = new ArrayList<View>();

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < 3; i++) {
            new View(this);
            View view = inflater.inflate(R.layout.setting_showing_img_layout, null);
            jumpButton = (Button) view.findViewById(R.id.btn_jump);
            jumpButton.setOnClickListener(this);
            pageImage = (ImageView) view.findViewById(R.id.img);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 for the default ARGB_8888, halving the
            // memory for each decoded page image at the cost of alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            pageImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), pageImages[i], options));
            if (i == 2) {
                // Only the third page shows the bottom button, and it routes through onClick the
                // same way as the jump buttons.
                jumpBottomButton = (Button) view.findViewById(R.id.btn_jump_buttom);
                jumpBottomButton.setVisibility(View.VISIBLE);
                jumpBottomButton.setOnClickListener(this);
            }
            pageViews.add(view);
        }
        // Requires the intent extras to contain a "bundle" Bundle, because getBundle is
        // dereferenced with no null check. The Navigator inside may be null.
        nav = (Navigator) getIntentExtras().getBundle("bundle").getSerializable("Nav");
        GuidePagerAdapter adapter = new GuidePagerAdapter(pageViews, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

        // The first argument is the index of the leftmost visible page, so any scroll callback
        // while the last page is current triggers goHome.
        if (arg0 == pageViews.size() - 1) {
            goHome(nav);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        for (int i = 0; i < pageViews.size(); i++) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    private void goHome(Navigator nav) {
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Nav", nav);
        intent.putExtra("bundle", bundle);
        // Clears firstLogin before leaving. Unlike GuideActivity, this screen finishes itself
        // before starting HomeActivity.
        PrefsUtils.putBoolean(GuidePageActivity.this, "firstLogin", false);
        ActivityStackManager.finishActivityWithAnim(this);
        ActivityStackManager.startActivityNoAnim(this, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jump:
                goHome(nav);
                break;
            case R.id.btn_jump_buttom:
                goHome(nav);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back leaves the jump buttons and the last-page scroll as the only exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
