/*
 * Receives broadcasts carrying a card entity in the "data" extra and hands each one to a single
 * static listener. registerListener stores the listener and registers the shared static receiver
 * with the given context. Whichever listener was set last gets every delivery.
 */
package com.melvitix.sky.csiinfc.nfc2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvitix.sky.csiinfc.entity.BankCardEntity;

/**
 * 负责广播银行卡数据
 */
public class CardDataBroadcaster {
	private final static String ACTION_DATA = "com.melvitix.sky.csiinfc.data";
	
	/**
	 * 数据回调
	 */
	 public static DataListener listener ;
	 
	/**
	 * 注册监听器,并注册广播接受者
	 * @param dataListener
	 */
	public static void registerListener(DataListener dataListener, Context mContext) {
		listener = dataListener;
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_DATA);
		// Maximum priority puts this receiver first when the broadcast is sent as ordered.
		mIntentFilter.setPriority(Integer.MAX_VALUE); //设置最大优先级
		mContext.registerReceiver(receiver, mIntentFilter);
	}

	/**
	 * 定义广播接收者
	 */
	private static BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			BankCardEntity mBankCardEntity = intent.getParcelableExtra("data");//拿到数据

			// The entity is null when the intent has no "data" extra, and the listener receives it
			// as is.
			listener.accept(mBankCardEntity);
		}
	};
	/**
	 * 接口，相当于X发送消息，Y执行回掉方法，中间传递数据
	 *
	 */
	public interface DataListener {
		 void  accept( Object  data);
	}
}
