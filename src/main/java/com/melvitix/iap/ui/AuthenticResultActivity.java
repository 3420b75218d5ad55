/*
 * Confirms a completed real-name check and asks the user to set a transaction PIN. The go-home
 * button opens a prompt that cannot be cancelled; its only button starts SetPinActivity and
 * finishes this screen. The back key instead opens HomeActivity and finishes this screen. When
 * this screen was launched from AuthenticActivity, finishing it delivers request code 200 there,
 * and that activity then closes as well.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.flyco.dialog.b.a_2;
import com.flyco.dialog.d.b_2;

public class AuthenticResultActivity extends IAPRootActivity implements View.OnClickListener{
    private String message = "";

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentic_result;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.bt_go_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_go_home:
                if (!CommonUtils.isFastClick()) {
                    showSetPinDialog(this);
                }
                break;
            default:
                break;
        }
    }

    private void showSetPinDialog(final Context context) {
        final b_2 dialog = DialogUtils.createTitledDialog(context, "为您更好的体验到示例服务平台相关服务，需要您设置交易密码");
        // Not cancellable, so the back key or a tap outside cannot dismiss the prompt; the button
        // is the only way out.
        dialog.setCancelable(false);
        ((b_2)dialog.
                g(1)).a(
                new String[] {"去设置"});
        dialog.a(new a_2[] {
                new a_2() {
                    @Override
                    public void onBtnClick() {
                        dialog.cancel();
                        Intent intent = new Intent(
                                AuthenticResultActivity.this, SetPinActivity.class);
                        startActivity(intent);
                        // SetPinActivity is started before this screen finishes, so it becomes the
                        // visible screen.
                        ActivityStackManager.finishActivityWithAnim(AuthenticResultActivity.this);
                    }
                }});
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK)

        {

            ActivityStackManager.startActivityWithAnim(this,new Intent(this,HomeActivity.class));
            ActivityStackManager.finishActivityWithAnim(this);

        }
        // The key event still goes to the superclass after the home screen is started and this
        // screen is finished.
        return super.onKeyDown(keyCode, event);

    }
}
