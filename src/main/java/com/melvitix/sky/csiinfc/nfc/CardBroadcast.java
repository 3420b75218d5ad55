package com.melvitix.sky.csiinfc.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvitix.sky.csiinfc.entity.BankCardEntity;

public class CardBroadcast {
    private static final String ACTION_CARD_DATA = "com.melvitix.sky.csiinfc.data";

    public static CardCallback listener;

    public interface CardCallback {
        void onCardRead(Object data);
    }

    private static BroadcastReceiver receiver = new  BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BankCardEntity data = intent.getParcelableExtra("data");
            listener.onCardRead(data);
        }
    };

    public static void register(CardCallback callback, Context context) {
        listener = callback;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CARD_DATA);
        // 设置优先级， int 最大值最优先
        filter.setPriority(Integer.MAX_VALUE);

        context.registerReceiver(receiver, filter);
    }
}
