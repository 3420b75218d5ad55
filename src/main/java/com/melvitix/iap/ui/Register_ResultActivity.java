/*
 * Shows the outcome of an earlier flow from intent extras and picks the next screen from the title
 * text. initViews reads six extras and fills the title and body. It adds the amount, and a
 * wallet-payment line, only when the money and type extras pass their tests. onClick routes on
 * substrings of the title: registration opens the real-name prompt, several completion titles
 * refresh and open HomeActivity, and titles that mention the login password open LoginActivity.
 * Pressing back always starts HomeActivity and finishes this screen.
 */
package com.melvitix.iap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.AppConfig;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

/**
 * <p/>
 * 注册结果展示
 */

public class Register_ResultActivity extends IAPRootActivity implements View.OnClickListener {
    /**
     * Any extra missing from the intent replaces these empty defaults with null in initViews.
     */
    private String title = "";
    private String content = "";
    private String money = "";
    private String type = "";
    private String number = "";
    private String userName = "";

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_result;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
        money = intent.getStringExtra("money");
        type = intent.getStringExtra("type");
        number = intent.getStringExtra("no");
        userName = intent.getStringExtra("name");

        TextView textView = (TextView) findViewById(R.id.title);
        TextView textView1 = (TextView) findViewById(R.id.text);
        TextView textView2 = (TextView) findViewById(R.id.text1);
        TextView textView3 = (TextView) findViewById(R.id.text2);
        // Nothing is filled unless both title and content arrived; otherwise the views keep their
        // layout text.
        if (title != null && content != null) {
            textView1.setText(content);
            textView.setText(title);
            // Only the empty string is excluded here, so a missing money extra (null) also passes
            // this test.
            if (!"".equals(money)) {
                textView2.setText(money);
                // The payment sentence names the payee from the name extra. Type "QB" or an empty
                // type selects it; any other type leaves the third line unchanged.
                if ("QB".equals(type) || "".equals(type)) {
                    textView3.setText("已使用钱包余额向" + userName + "支付"
                            + money + "成功");
                }
            }
        }
        Button btGoLogin = (Button) findViewById(R.id.bt_go_login);
        btGoLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_go_login:
                // With no title there is no destination, so the button does nothing.
                if (title == null) {
                    break;
                }
                // The tests below are separate ifs, not else-if, so a title matching several
                // keywords runs every matching branch. For example, "重置登录密码" from
                // ResetLoginPswActivity matches only the login-password test and goes to
                // LoginActivity, while "账户解挂" from RemoveLossActivity goes home.
                if (title.contains("注册")) {
                    showRealNameDialog(this);
                }
                if (title.contains("绑卡") || title.contains("设置") || title.contains("高级实名认证") || title.contains("支付成功")||title.contains("账户解挂")||title.contains("交易密码")) {
                    // Refreshes the tabs on the static HomeActivity instance before bringing that
                    // screen up.
                    HomeActivity.instance.refreshTabs();
                    startActivity(new Intent(Register_ResultActivity.this,
                            HomeActivity.class));
                    ActivityStackManager.finishActivityWithAnim(Register_ResultActivity.this);

                }
                if (title.contains("登录密码")) {
                    startActivity(new Intent(Register_ResultActivity.this,
                            LoginActivity.class));
                    ActivityStackManager.finishActivityWithAnim(Register_ResultActivity.this);
                }
                break;
        }
    }

    /**
     * When not logged in, this only opens LoginActivity and leaves this screen in place. When
     * logged in, it shows a two-button dialog.
     */
    private void showRealNameDialog(final Context mineContext) {
        if (!AppConfig.isLogin) {
            ActivityStackManager.startActivityWithAnim((Activity) mineContext,(new Intent(mineContext,LoginActivity.class)));
        } else {
            final b_2 dialog = DialogUtils.createTitledDialog(mineContext,
                    "为您更好的体验到示例卡相关服务，需要您进行实名认证");
            ((b_2) dialog.g(2)).a(
                    new String[]{"以后再说", "去认证"});
            // The first handler goes to HomeActivity and the second to AuthenticActivity. Both
            // cancel the dialog and finish this screen.
            dialog.a(new a_2[]{new a_2() {
                @Override
                public void onBtnClick() {
                    dialog.cancel();
                    Intent intent = new Intent(Register_ResultActivity.this,
                            HomeActivity.class);
                    startActivity(intent);
                    ActivityStackManager.finishActivityWithAnim(Register_ResultActivity.this);
                }
            }, new a_2() {
                @Override
                public void onBtnClick() {
                    dialog.cancel();
                    Intent intent = new Intent(Register_ResultActivity.this,
                            AuthenticActivity.class);
                    startActivity(intent);
                    ActivityStackManager.finishActivityWithAnim(Register_ResultActivity.this);

                }
            }});
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is redirected to HomeActivity and this screen is finished; the event is still
        // handed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStackManager.startActivityWithAnim(Register_ResultActivity.this, new Intent(Register_ResultActivity.this, HomeActivity.class));
            ActivityStackManager.finishActivityWithAnim(Register_ResultActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
