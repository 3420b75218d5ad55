/*
 * Shows the result screen opened by CouponCodeActivity once a coupon reaches state 2, filling
 * labelled rows from four intent extras. The confirm button finishes this screen and asks
 * ActivityStackManager to finish WebActivity too.
 */
package com.melvitix.iap.ui.NetworkPicture;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.IAPRootActivity;
import com.melvitix.iap.ui.WebActivity;
import com.melvitix.iap.utils.ActivityStackManager;

/**
 * @Desc: 优惠券使用情况界面
 */
public class CouponResultActivity extends IAPRootActivity implements View.OnClickListener {
    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_result;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().setCenterTitleText("核销成功");
    }

    @Override
    protected void initViews() {
        String Amountmoney="";
        String Tickettype="";
        String Describe="";
        String Mername="";
        //商家名称
        TextView tv_name = (TextView) findViewById(R.id.coupon_name);
        //金额
        TextView tv_amount = (TextView) findViewById(R.id.coupon_number);
        //时间
        TextView tv_time = (TextView) findViewById(R.id.coupon_time);
        //優惠券種類
        TextView tv_couponclass = (TextView) findViewById(R.id.coupon_type);
        Button bt_confirm = (Button) findViewById(R.id.coupon_confirm);
        bt_confirm.setOnClickListener(this);

        Amountmoney = getIntent().getStringExtra("Amountmoney");
        Tickettype = getIntent().getStringExtra("Tickettype");
        Describe = getIntent().getStringExtra("Describe");
        Mername = getIntent().getStringExtra("Mername");
        //商家名称
        tv_name.setText(joinLabel("商家名称：", Mername));
        //優惠券種類
        if ("0".equals(Tickettype)) {
            tv_couponclass.setText("优惠券种类：优惠券");
        } else {
            tv_couponclass.setText("优惠券种类：兑换券");
        }

        //优惠券有金额时显示金额，否则隐藏
        if (!TextUtils.isEmpty(Amountmoney)) {
            //金额
            tv_amount.setText(joinLabel("金额：", Amountmoney));
        } else {
            tv_amount.setVisibility(View.GONE);
        }
        //描述
        if (!TextUtils.isEmpty(Describe)) {
            // The description goes into the view with id coupon_time, and that row is hidden when
            // the description is empty or missing.
            tv_time.setText(joinLabel("描述：", Describe));
        } else {
            tv_time.setVisibility(View.GONE);
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_confirm:
                this.finish();
                // 核销成功后关闭该页面
                ActivityStackManager.getInstance().finishActivityByClass(WebActivity.class);
                break;
            default:
                break;
        }
    }
    /**
     * Plain concatenation of label and value; Java string concatenation turns a null value into
     * the text null.
     */
    private String joinLabel(String label, String value) {
        String ret = "";
        try {

            ret = label + value;
        } catch (Exception e) {


        }
        return ret;
    }
}
