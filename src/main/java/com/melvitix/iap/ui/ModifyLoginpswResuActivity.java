/*
 * Shows a result screen with its header root hidden and a single button. The button opens
 * HomeActivity and then finishes this screen through ActivityStackManager with an animation.
 */
package com.melvitix.iap.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;

public class ModifyLoginpswResuActivity extends IAPRootActivity implements
        View.OnClickListener {

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_loginpsw_resu;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        Button button = (Button) this.findViewById(R.id.bt_go_login);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_go_login:
                // HomeActivity is started before this screen finishes, so the stack is never left
                // without a screen to show.
                startActivity(new Intent(this, HomeActivity.class));
                ActivityStackManager.finishActivityWithAnim(this);
                break;
            default:
                break;
        }
    }

}
