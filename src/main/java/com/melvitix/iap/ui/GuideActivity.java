/*
 * Shows a first-run introduction as a swipeable set of picture pages with a caption image that
 * changes per page. initViews records that the guide was shown, builds one page view per
 * pageImages entry and wires a ViewPager listener. On each page change the listener cross-fades
 * the caption, toggles the confirm and skip buttons and moves the PageIndicator. Confirm and skip
 * both call goHome, which forwards the Navigator received in the intent to HomeActivity and closes
 * this screen. Back ends the whole process instead of returning to a previous screen.
 */
package com.melvitix.iap.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.adapter.GuidePagerAdapter;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.PrefsUtils;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.view.PageIndicator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends IAPRootActivity {

    private ViewPager viewPager;

    private ImageView textImage;

    /**
     * pageImages and textImages are indexed by the same page position, so they must keep equal
     * lengths. onPageSelected reads textImages[position] for every page built from pageImages.
     */
    private int pageImages[] = {R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3,};

    private int textImages[] = {R.drawable.guide_text1, R.drawable.guide_text2, R.drawable.guide_text3,};

    private PageIndicator pageIndicator;

    private Navigator navigator;

    private Button confirmButton;

    private TextView skipButton;

    private Animator animator;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        // The flag is written as soon as the screen opens, so it is set even if the user leaves
        // without pressing confirm or skip.
        PrefsUtils.putString(this, "is_show_guide", "1");
        // navigator stays null when the intent has no "bundle" entry. goHome then forwards a null
        // "Nav".
        if (getIntentExtras().getBundle("bundle") != null) {
            this.navigator = (Navigator) getIntentExtras().getBundle("bundle").getSerializable("Nav");
        }
        textImage = (ImageView) findViewById(R.id.iv_text);
        textImage.setImageResource(textImages[0]);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goHome(navigator);
            }
        });

        skipButton = (TextView) findViewById(R.id.skip_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goHome(navigator);
            }
        });

        List<View> pagerViewList = new ArrayList<View>();

        // Builds one centered LinearLayout per picture. The loop bound i <= length - 1 covers the
        // same indices as i < length.
        for (int i = 0; i <= pageImages.length - 1; i++) {
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            LinearLayout layout = new LinearLayout(this);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setLayoutParams(params);
            ImageView pageImageView = new ImageView(this);
            // Height is computed with integer division before multiplying. For example, a
            // 1920-pixel screen gives 1920 / 5 = 384, then 384 * 2 = 768 pixels.
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    ScreenUtil.getScreenHeight((Context) this) / 5 * 2);
            imageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageViewParams.topMargin = CommonUtils.dpToPx(this, 50.0F);
            pageImageView.setBackgroundResource(pageImages[i]);
            pageImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageImageView.setLayoutParams(imageViewParams);
            layout.addView(pageImageView);
            pagerViewList.add(layout);
        }

        viewPager = (ViewPager) findViewById(R.id.vp);
        GuidePagerAdapter adapter = new GuidePagerAdapter(pagerViewList, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Fades the caption out over 200 ms. The image is swapped only in onAnimationEnd,
                // then faded back in, so the new caption never appears at full opacity during the
                // fade-out.
                YoYo.with(Techniques.FadeOut).duration(200).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // position is final and captured by the listener, so the caption matches
                        // the page that triggered this animation, even if the user swiped again
                        // meanwhile.
                        textImage.setImageResource(textImages[position]);
                        YoYo.with(Techniques.FadeIn).duration(200).repeat(0).withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).playOn(textImage);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).playOn(textImage);

                // Index 2 is the last of the three pages. The literal does not follow pageImages
                // if that array changes length.
                if (position == 2) {
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setVisibility(View.GONE);
                }

                // Selects the current dot and unselects every other one, so exactly one dot is
                // marked after each change.
                for (int i = 0; i < pageImages.length; i++) {
                    if (position == i) {
                        pageIndicator.selectPage(position);
                    } else {
                        pageIndicator.unselectPage(i);
                    }
                }

                // INVISIBLE keeps the skip button's layout space, so the surrounding views do not
                // shift when it hides after the first page.
                skipButton.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int positionOffsetPixels, float positionOffset, int positionOffsetPixels2) {

            }
        });
        // The page listener above uses pageIndicator, which is only assigned here. It relies on no
        // page selection firing before initViews returns.
        pageIndicator = (PageIndicator) findViewById(R.id.pageIndicator);
        pageIndicator.setUnselected(R.drawable.dot_selected_gray);
        pageIndicator.setSelected(R.drawable.dot_selected_black);
        pageIndicator.setCount(pageImages.length);
        // Marks the first dot to match the caption set from textImages[0] earlier in this method.
        pageIndicator.selectPage(0);
    }

    /**
     * Sets isGuideShowed, wraps the Navigator in a Bundle under "Nav" and nests that bundle under
     * "bundle", the same layout initViews reads.
     */
    private void goHome(Navigator nav) {
        PrefsUtils.putBoolean(GuideActivity.this, "isGuideShowed", true);
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Nav", nav);
        intent.putExtra("bundle", bundle);
        ActivityStackManager.startActivityNoAnim(this, intent);
        // HomeActivity is started before this screen finishes, through the no-animation and
        // with-animation helpers respectively.
        ActivityStackManager.finishActivityWithAnim(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back kills the current process and calls System.exit, so the app closes instead of
        // leaving the guide. The return is reached only if both calls return.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Process.killProcess(Process.myPid());
            System.exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
