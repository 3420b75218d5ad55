/*
 * Shows a screen with an exit icon and a read-card button. The button creates a new NfcReader and
 * starts a card read. The result arrives in a CardBroadcast callback as a plain Object, and that
 * Object is checked for BankCardEntity. The title bar's header root is hidden.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cn.tzsmk.R;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.sky.csiinfc.NfcReader;
import com.melvitix.sky.csiinfc.entity.BankCardEntity;
import com.melvitix.sky.csiinfc.nfc.CardBroadcast;

public class NFCActivity extends IAPRootActivity implements View.OnClickListener {

    private ImageView exitIcon;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nfc;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().hideHeaderRoot();
    }

    @Override
    protected void initViews() {
        exitIcon = (ImageView) findViewById(R.id.iv_exit);
        exitIcon.setOnClickListener(this);
        findViewById(R.id.bt_read_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                // Exit is guarded against fast clicks and closes the screen through
                // ActivityStackManager with an animation.
                if (!CommonUtils.isFastClick()) {
                    ActivityStackManager.finishActivityWithAnim(this);
                }
                break;
            case R.id.bt_read_card:
                readBankCard(this);
                break;
            default:
                break;
        }
    }

    public void readBankCard(Context context) {

        // A new reader is created on each tap and is not kept in a field, so nothing here stops an
        // earlier read.
        new NfcReader()
                .readCard(NFCActivity.this, new CardBroadcast.CardCallback() {
                    @Override
                    public void onCardRead(Object o) {
                        if (o instanceof BankCardEntity) {
                            ((BankCardEntity) o).getCardNumber();
                        }
                    }
                });
    }
}
