/*
 * Shows the wallet balance and links to recharge and bill pages. initViews binds the views and
 * immediately calls loadBalance, which sends a transaction and writes the returned Balance into
 * the text view. The charge and detail rows open web apps by name through CPJump, and the exit
 * icon closes the screen.
 */
package com.melvitix.iap.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.framework.plugins.CPJump;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.JsonHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class MyWalletActivity extends IAPRootActivity implements View.OnClickListener {
    private ImageView exitIcon;
    private TextView balanceText;

    private RelativeLayout chargeLayout;
    private RelativeLayout detailLayout;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        exitIcon = (ImageView) findViewById(R.id.iv_exit);
        exitIcon.setOnClickListener(this);

        balanceText = (TextView) findViewById(R.id.account_money);

        chargeLayout = (RelativeLayout) findViewById(R.id.wallet_charge);
        chargeLayout.setOnClickListener(this);
        detailLayout = (RelativeLayout) findViewById(R.id.wallet_detail);
        detailLayout.setOnClickListener(this);

        // The balance loads once here, after balanceText is bound, because the success handler
        // writes into it.
        loadBalance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                // Each click path is wrapped in the fast-click guard, so a quick double tap
                // neither finishes the screen twice nor opens a web app twice.
                if (!CommonUtils.isFastClick()) {
                    ActivityStackManager.finishActivityWithAnim(this);
                }
                break;
            case R.id.wallet_charge:
                if (!CommonUtils.isFastClick()) {
                    CPJump.askWebAppInfo(this, "WalletRecharge");
                }
                break;
            case R.id.wallet_detail:
                if (!CommonUtils.isFastClick()) {
                    CPJump.askWebAppInfo(this, "MyBill");
                }
                break;
            default:
                break;
        }
    }

    private void loadBalance() {
        // The mask dialog is passed to sendTransaction as its last argument.
        showMaskDialog();

        HashMap<String, String> loadInfoTran = new HashMap<>();
        loadInfoTran.put("TransCode", "1032");
        AppTransUtils.sendTransaction(this, 0, loadInfoTran, new JsonHandler() {
            @Override
            public void execute(JSONObject rsp) throws Exception {
                String respCode = rsp.optString("RespCode");
                String balance = rsp.optString("Balance");
                // The Balance string is displayed exactly as received, without formatting. On any
                // code other than "000000" the text view is left unchanged.
                if (respCode.equals("000000")) {
                    balanceText.setText(balance);
                } else {
                    CommonUtils.showErrorDialog(MyWalletActivity.this, rsp, null);
                }
            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject rsp) throws Exception {
                CommonUtils.showErrorDialog(MyWalletActivity.this, rsp, null);
            }
        }, maskDialog);
    }

}
