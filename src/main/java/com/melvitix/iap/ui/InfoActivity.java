package com.melvitix.iap.ui;

import android.widget.FrameLayout;

import com.cn.tzsmk.R;
import com.melvitix.iap.core.bean.Tabs;
import com.melvitix.iap.pager.HomePager;
import com.melvitix.iap.utils.JsonHelper;

import org.json.JSONObject;

/**
 * FeedUrl 路由打开的二级信息流页面：路由数据 RouterData 里的 FeedUrl 像首页的 tab 页一样加载并展示楼层，
 * Title 作为标题。
 */
public class InfoActivity extends IAPRootActivity {

    private HomePager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setLeftBack(this);
    }

    @Override
    protected void initViews() {
        JSONObject routerData = JsonHelper.toJsonObject(getIntentExtras().getString("RouterData"));
        Tabs tab = new Tabs();
        tab.setFeedUrl(routerData.optString("FeedUrl"));
        tab.setLayoutTitle(routerData.optString("Title"));
        pager = new HomePager(this, getTitleBar(), "", tab);
        ((FrameLayout) findViewById(R.id.fl_info_content)).addView(pager.pagerView);
        pager.onShow();
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }
}
