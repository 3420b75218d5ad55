/*
 * Shows a masked password field whose real characters are held in a native handle and typed on a
 * separate keyboard activity. One of init or initWithActivity copies a KbdConfig into fields and
 * into the native handle, then registers a broadcast receiver; release undoes both. A tap or
 * openKeyboard starts PEKbdActivity with the extras from buildExtras. The keyboard reports back by
 * broadcast, and each message naming this field redraws the mask, scrolls the content view,
 * replays a tap or fires one listener. Getters read from the native handle and return null or -11
 * before initialisation.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PEEditText extends EditText {
	/**
	 * Kept from the constructor and used for system services, starting the keyboard activity,
	 * sending broadcasts and registering and unregistering the receiver, so registerKbdReceiver
	 * and release must see the same object.
	 */
	public Context context;
	// 设置文本框名称
	private String editTextName;
	// 设置文本框字体颜色
	private int textColor;
	// 设置键盘点击发声
	private boolean vibrateOnKey;
	// 设置软键盘输入模式
	private short softKbdType;
	// 设置打开键盘时清空文本框
	private boolean clearWhenOpenKbd;
	// 设置输入达到最大值时销毁键盘
	private boolean whenMaxCloseKbd;
	// 设置字符最大长度
	private int maxLength;
	/**
	 * Drawn once per native plaintext character by refreshText; the real characters never enter
	 * the EditText.
	 */
	private char placeholderChar;
	/**
	 * Created by init or initWithActivity with the field name; every getter and setter forwards to
	 * it, which is why each one checks initialized first.
	 */
	private PEJNILib nativeLib;
	private KbdConfig config;
	private KbdMessageReceiver receiver;
	/**
	 * Action the receiver filters on; a message reaches refreshText or the listeners only if it
	 * uses this action and its PEKbdName equals editTextName.
	 */
	private String sendMsgAction = "com.melvitix.powerenter.action.Send_msg";
	// 获取键盘状态
	private int kbdState = 0;

	/**
	 * Each setter also raises its has flag, which the CloseInfo handling checks before calling the
	 * listener; nothing ever clears the flag.
	 */
	public void setTextMaxKbdDownListener(KbdListener listener) {
		textMaxListener = listener;
		hasTextMaxListener = true;
	}

	public void setClickFinishKbdDownListener(KbdListener listener) {
		finishListener = listener;
		hasFinishListener = true;
	}

	public void setClickLoginKbdDownListener(KbdListener listener) {
		loginListener = listener;
		hasLoginListener = true;
	}

	public void setClickBottomButtonListener(KbdListener listener) {
		bottomListener = listener;
		hasBottomListener = true;
	}

	private KbdListener textMaxListener;
	private KbdListener finishListener;
	private KbdListener loginListener;
	private KbdListener bottomListener;
	/**
	 * True only after initWithActivity; it gates scrolling, touch replay and every listener
	 * callback, so after plain init no listener ever fires.
	 */
	private boolean hasActivity = false;
	/**
	 * When true, a tap launches the keyboard 100 ms later instead of at once.
	 */
	private boolean delayedOpen = false;
	private boolean hasTextMaxListener = false;
	private boolean hasFinishListener = false;
	private boolean hasLoginListener = false;
	private boolean hasBottomListener = false;

	// 设置沉浸式融合
	private boolean immersiveStyle;
	// 设置透明按键触摸关闭键盘
	private boolean touchTransparentClosed;
	// 为 true 时不再响应打开键盘
	private boolean skipClear;
	// 设置是否打开键盘发生屏幕上移（默认开启打开键盘自动上移屏幕的功能）
	public boolean autoScroll = true;

	public PEEditText(Context context) {
		super(context);
		this.context = context;
	}

	public PEEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PEEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * Does nothing if already initialised, so call release first to reconfigure. Native settings
	 * are pushed before refreshText because the mask length comes from the native plaintext, and
	 * the receiver is registered last.
	 */
	public void init(KbdConfig kbdConfig) {
		if (!initialized) {
			skipClear = false;
			config = kbdConfig;
			nativeLib = new PEJNILib(config.editTextName);
			this.setSingleLine(true);
			this.setTextColor(config.textColor);
			nativeLib.setEncryptType(config.encryptType);
			nativeLib.setSoftKbdType(config.softKbdType);
			nativeLib.setKbdRandom(config.kbdRandom);
			// set input num
			nativeLib.setMaxLength(config.maxLength);
			nativeLib.setAcceptType(config.acceptType);
			nativeLib.setMinLength(config.minLength);
			nativeLib.setSoftKbdMode(config.softKbdMode);
			placeholderChar = config.placeholderChar;
			delayedOpen = config.delayedOpen;
			editTextName = config.editTextName;
			textColor = config.textColor;
			vibrateOnKey = config.kbdVibrator;
			softKbdType = config.softKbdType;
			clearWhenOpenKbd = config.clearWhenOpenKbd;
			whenMaxCloseKbd = config.whenMaxCloseKbd;
			maxLength = config.maxLength;
			immersiveStyle = config.immersiveStyle;
			touchTransparentClosed = config.touchTransparentClosed;
			initialized = true;
			refreshText();
			// 键盘消息接收器
			receiver = new KbdMessageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(sendMsgAction);
			registerKbdReceiver(filter);
		}
	}

	/**
	 * cursorBottomGap is recomputed on every StartInfo message; scrollThreshold is the minimum
	 * free space in pixels below the field that scrolling tries to keep.
	 */
	private int cursorBottomGap, scrollThreshold;
	private float keyboardHeightRatio;
	private Activity activity;
	private View contentView;
	private boolean initialized = false;

	/**
	 * Same setup as init, plus the activity and its content view, which scrolling and tap replay
	 * need.
	 */
	public void initWithActivity(KbdConfig kbdConfig, Activity parentActivity) {
		if (!initialized) {
			config = kbdConfig;
			skipClear = false;
			nativeLib = new PEJNILib(config.editTextName);
			this.setSingleLine(true);
			this.setTextColor(config.textColor);
			nativeLib.setEncryptType(config.encryptType);
			nativeLib.setSoftKbdType(config.softKbdType);
			nativeLib.setKbdRandom(config.kbdRandom);
			// set input num
			nativeLib.setMaxLength(config.maxLength);
			nativeLib.setAcceptType(config.acceptType);
			nativeLib.setMinLength(config.minLength);
			nativeLib.setSoftKbdMode(config.softKbdMode);
			placeholderChar = config.placeholderChar;
			delayedOpen = config.delayedOpen;
			editTextName = config.editTextName;
			textColor = config.textColor;
			vibrateOnKey = config.kbdVibrator;
			softKbdType = config.softKbdType;
			clearWhenOpenKbd = config.clearWhenOpenKbd;
			whenMaxCloseKbd = config.whenMaxCloseKbd;
			maxLength = config.maxLength;
			immersiveStyle = config.immersiveStyle;
			touchTransparentClosed = config.touchTransparentClosed;
			initialized = true;
			refreshText();
			// 键盘消息接收器
			receiver = new KbdMessageReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(sendMsgAction);
			registerKbdReceiver(filter);
			// 上移屏幕
			activity = parentActivity;
			contentView = activity.getWindow().getDecorView()
					.findViewById(android.R.id.content);
			hasActivity = true;
			/**
			 * 用屏幕(宽/(高 - 状态栏高度)) * 0.63得到的是键盘高与(屏幕高 -
			 * 状态栏高度)的比例，限制在 0.3 到 0.475 之间
			 */
			WindowManager manager = (WindowManager) getContext()
					.getSystemService(Activity.WINDOW_SERVICE);
			// Example: a 1080 by 1920 display with a 72-pixel status bar gives 1080 / 1848 * 0.63
			// ≈ 0.368, which is inside the clamp; the float cast keeps the division from
			// truncating to 0.
			keyboardHeightRatio = (float) manager.getDefaultDisplay()
					.getWidth()
					/ (manager.getDefaultDisplay().getHeight() - getStatusBarHeight())
					* 0.63f;
			if (keyboardHeightRatio > 0.475f) {
				keyboardHeightRatio = 0.475f;
			}
			if (keyboardHeightRatio < 0.3f) {
				keyboardHeightRatio = 0.3f;
			}
			/**
			 * 根据竖屏和横屏调整上移阈值
			 */
			if (activity.getResources().getDisplayMetrics().heightPixels > activity
					.getResources().getDisplayMetrics().widthPixels) {
				// Portrait keeps 37.5% of the height, e.g. 1920 gives 720; landscape keeps 56.25%,
				// e.g. 1080 gives 607 after truncation. A square display matches neither branch
				// and leaves scrollThreshold unchanged.
				scrollThreshold = (int) (activity.getResources()
						.getDisplayMetrics().heightPixels * 0.375);
			} else if (activity.getResources().getDisplayMetrics().heightPixels < activity
					.getResources().getDisplayMetrics().widthPixels) {
				scrollThreshold = (int) (activity.getResources()
						.getDisplayMetrics().heightPixels * 0.5625);
			}

		}
	}

	/**
	 * Unregisters the receiver and destroys the native handle, then clears initialized so init can
	 * run again; a second call does nothing because of the guard.
	 */
	public void release() {
		if (initialized) {
			context.unregisterReceiver(receiver);
			nativeLib.destroy();
			initialized = false;
			hasActivity = false;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The system soft input is hidden whether the field gains or loses focus, so only the
		// custom keyboard is used; the cursor is shown only while focused.
		if (focused) {
			((InputMethodManager) context
					.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getWindowToken(), 0);
			setCursorVisible(true);
		} else {
			((InputMethodManager) context
					.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			setCursorVisible(false);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP opens the keyboard, and every other action goes straight to the common
		// tail. The method returns true in all cases, so the view consumes every touch, even
		// before initialisation.
		if (initialized) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (!skipClear) {
					kbdState = 1;
					// This branch breaks out of the switch at once, so the tail below runs before
					// the keyboard starts; clearing and redrawing happen inside the runnable, 100
					// ms later.
					if (delayedOpen) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								if (clearWhenOpenKbd)
									nativeLib.clearPlaintext();
								refreshText();
								Intent intent = new Intent(context,
										PEKbdActivity.class);
								intent.putExtras(buildExtras());
								context.startActivity(intent);
							}
						}, 100);
						break;
					}
					// Clearing before refreshText makes the mask empty when the keyboard appears.
					if (clearWhenOpenKbd)
						nativeLib.clearPlaintext();
					refreshText();
					Intent intent = new Intent(context, PEKbdActivity.class);
					intent.putExtras(buildExtras());
					context.startActivity(intent);
				} else {
					// Returns before super.onTouchEvent, so with skipClear set the tap neither
					// moves the cursor nor hides the system input.
					return true;
				}
			default:
				break;
			}
			// Lets EditText handle focus, then forces the cursor to the end and hides any system
			// keyboard the touch may have raised.
			super.onTouchEvent(event);
			setSelection(length());
			((InputMethodManager) context
					.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return true;
	}

	/**
	 * Same launch as a tap but never delayed; FLAG_ACTIVITY_NEW_TASK is set because startActivity
	 * from a non-Activity context requires it.
	 */
	public void openKeyboard() {
		if (initialized && !skipClear) {
			kbdState = 1;
			if (clearWhenOpenKbd)
				nativeLib.clearPlaintext();
			refreshText();
			Intent intent = new Intent(context, PEKbdActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(buildExtras());
			context.startActivity(intent);
		}
	}

	/**
	 * Redraws the mask, then broadcasts a close request tagged with this field's name; kbdState is
	 * left as it is, since only a CloseInfo message resets it.
	 */
	public void closeKeyboard() {
		if (initialized) {
			refreshText();
			Intent intent = new Intent();
			intent.setAction("com.melvitix.powerenter.action.Close_msg");
			intent.putExtra("PEKbdName", editTextName);
			intent.putExtra("PEKbdInfo", "ClosePeKbd");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Snapshot of the config fields for the keyboard activity; anything reading these extras must
	 * use exactly these key strings, including their case.
	 */
	public Bundle buildExtras() {
		Bundle bundle = new Bundle();
		bundle.putString("saEditTextName", editTextName);
		bundle.putBoolean("kbdVibrator", vibrateOnKey);
		bundle.putInt("textColor", textColor);
		bundle.putShort("softkbdType", softKbdType);
		bundle.putBoolean("clearWhenOpenKbd", clearWhenOpenKbd);
		bundle.putBoolean("whenMaxCloseKbd", whenMaxCloseKbd);
		bundle.putInt("maxLength", maxLength);
		bundle.putBoolean("immersiveStyle", immersiveStyle);
		bundle.putBoolean("touchTransparentClosed", touchTransparentClosed);
		return bundle;
	}

	/**
	 * Returns null before initialisation; afterwards the string comes straight from the native
	 * handle.
	 */
	public String getClearText() {
		if (!initialized) {
			return null;
		}
		return nativeLib.getClearText();
	}

	public String getHash() {
		if (!initialized) {
			return null;
		}
		return nativeLib.getPlainHash();
	}

	public void updateEncryptType(KbdConfig newConfig) {
		if (initialized) {
			nativeLib.setEncryptType(newConfig.encryptType);
		}
	}

	public String encryptText(String plaintext) {
		if (!initialized) {
			return null;
		}
		return nativeLib.getCiphertext(plaintext);
	}

	public void setPublicKey(String key) {
		if (initialized) {
			nativeLib.setPublicKeyType(key);
		}

	}

	public void setPEEncryptFactor(String key) {
		if (initialized) {
			nativeLib.setEncryptFactor(key);
		}

	}

	/**
	 * Returns -11 for an uninitialised field; any other value comes unchanged from the native
	 * check.
	 */
	public int getValidityCode() {
		if (!initialized) {
			return -11;
		} else {
			return nativeLib.checkPlaintextValidity();
		}

	}

	/**
	 * Yields -11 before initialisation, otherwise kbdState: 1 after a launch, 0 after CloseInfo.
	 */
	public int getkbdStation() {
		int kbdStroke = -11;
		if (!initialized) {
			kbdStroke = -11;
		} else if (kbdState == 1) {
			kbdStroke = kbdState;
		} else {
			kbdStroke = kbdState;
		}
		return kbdStroke;

	}

	/**
	 * Empties both the visible mask and the native plaintext so their lengths stay in step.
	 */
	public void clearText() {
		if (initialized) {
			this.setText("");
			nativeLib.clearPlaintext();
		}
	}

	public int getLength() {
		if (!initialized) {
			return -11;
		} else
			return nativeLib.getPlaintextLength();
	}

	public int getContentType() {
		if (!initialized) {
			return -11;
		} else {
			return nativeLib.getContentType();
		}
	}

	public String getContentDegree() {
		if (!initialized) {
			return null;
		} else {
			return nativeLib.getPlainDegree();
		}
	}

	public void setEncryptPublicKey(String key) {
		if (initialized) {
			nativeLib.setSm2PublicKey(key);
		}

	}

	public void setFinishLoginButton(int isEnable) {
		if (initialized) {
			nativeLib.setFinishLoginButton(isEnable);
		}
	}

	/**
	 * Ignores messages whose PEKbdName differs from editTextName, so several fields can share one
	 * action.
	 */
	private class KbdMessageReceiver extends BroadcastReceiver {
		@SuppressLint("Recycle")
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle msgBundle = intent.getExtras();
			if (msgBundle.getString("PEKbdName").equals(editTextName)) {
				String kbdInfo = msgBundle.getString("PEKbdInfo");
				if (kbdInfo.equals("kbdchanged")) {
					refreshText();
				} else if (kbdInfo.equals("clearTextChanged")) {
					refreshText();
				} else if (kbdInfo.equals("StartInfo")) {
					// 键盘弹出时，编辑框离屏幕底部不足阈值则上移屏幕
					if (hasActivity && autoScroll) {
						// Scroll is reset before measuring so the position comes from the
						// unscrolled layout and repeated StartInfo messages do not add up.
						// Example: height 1920, field top 1300 and field height 120 give a gap of
						// 500; with a threshold of 720 the content scrolls up 220.
						contentView.scrollTo(0, 0);
						int[] location = new int[2];
						getLocationOnScreen(location);
						// 编辑框底部到屏幕底部的距离
						cursorBottomGap = (activity.getResources()
								.getDisplayMetrics().heightPixels)
								- location[1] - PEEditText.this.getHeight();
						if (cursorBottomGap < scrollThreshold) {
							contentView.scrollTo(0, scrollThreshold
									- cursorBottomGap);
						}
					}
				} else if (kbdInfo.equals("CloseInfo")) {
					// Marks the keyboard closed even without an activity; everything after this
					// needs one.
					kbdState = 0;
					if (hasActivity) {
						// When a tap caused the close, that tap is replayed on the activity as
						// DOWN then UP at the reported point, shifted down by the status bar
						// height, so it reaches the view underneath.
						if (msgBundle.getBoolean("PEKbdTouch")) {
							activity.dispatchTouchEvent(MotionEvent.obtain(
									SystemClock.uptimeMillis(),
									SystemClock.uptimeMillis(),
									MotionEvent.ACTION_DOWN,
									msgBundle.getFloat("X"),
									msgBundle.getFloat("Y")
											+ getStatusBarHeight(), 0));
							activity.dispatchTouchEvent(MotionEvent.obtain(
									SystemClock.uptimeMillis(),
									SystemClock.uptimeMillis(),
									MotionEvent.ACTION_UP,
									msgBundle.getFloat("X"),
									msgBundle.getFloat("Y")
											+ getStatusBarHeight(), 0));
							if (autoScroll)
								contentView.scrollTo(0, 0);
						} else if (autoScroll) {
							contentView.scrollTo(0, 0);
						}
						// At most one listener runs per message, checked in this order: text max,
						// finish, login, bottom button; a set flag whose listener was never
						// registered falls through to the next check.
						if (msgBundle.getBoolean("PETextMax")
								&& hasTextMaxListener) {
							textMaxListener.onKbdDown();
						} else if (msgBundle.getBoolean("PEFinishOnClick")
								&& hasFinishListener) {
							finishListener.onKbdDown();
						} else if (msgBundle.getBoolean("PELogInOnClick")
								&& hasLoginListener) {
							loginListener.onKbdDown();
						} else if (msgBundle.getBoolean("PEBottomButtonOnClick")
								&& hasBottomListener) {
							bottomListener.onKbdDown();
						}
					}
				} else if (kbdInfo.equals("TouchInfo")) {
					// Replays the reported tap on the activity without resetting scroll or
					// changing kbdState.
					if (hasActivity) {
						activity.dispatchTouchEvent(MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_DOWN,
								msgBundle.getFloat("X"),
								msgBundle.getFloat("Y")
										+ getStatusBarHeight(), 0));
						activity.dispatchTouchEvent(MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_UP,
								msgBundle.getFloat("X"),
								msgBundle.getFloat("Y")
										+ getStatusBarHeight(), 0));
					}
				}
			}
		}
	}

	@SuppressLint({ "NewApi", "UnspecifiedRegisterReceiverFlag" })
	private void registerKbdReceiver(IntentFilter filter) {
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// this app arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33 only senders holding the app's signature permission reach the receiver.
			context.registerReceiver(receiver, filter,
					context.getPackageName() + ".permission.PEKBD_MSG", null);
		}
	}

	@SuppressLint("DefaultLocale")
	private static String bytesToHex(byte[] content) {
		String transString = "";
		for (int n = 0; n < content.length; n++) {
			String stmp = Integer.toHexString(content[n] & 0XFF);
			transString += (stmp.length() == 1 ? "0" + stmp : stmp)
					.toUpperCase();
		}
		return transString;
	}

	/**
	 * Rebuilds the visible text from scratch, one placeholderChar per native plaintext character,
	 * so three stored characters give three placeholders. The native length is queried on every
	 * loop pass.
	 */
	private void refreshText() {
		setText("");
		StringBuilder tempBuffer = new StringBuilder();
		tempBuffer.append(placeholderChar);
		for (int index = 0; index < nativeLib.getPlaintextLength(); index++)
			append(tempBuffer, 0, 1);
	}

	/**
	 * Returns a fixed literal without consulting the native library.
	 */
	public String getPEKbdVersion() {
		return "PEKbdVersion:2.0.4 2017-10-10";
	}

	/**
	 * Looks up the platform status bar dimension; if the lookup or read throws, the exception is
	 * printed and 0 is returned, so touch replay and the height ratio then use no offset.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			int x = getResources().getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

}
