package com.melvitix.njaesencryption;

/**
 * 本地加解密库（libnjaesencryption.so）的 Java 接口，iap.utils.NativeCipher 使用。
 */
public class PEJniLib {
	static {
		System.loadLibrary("njaesencryption");
	}

	public static native void init(int type, boolean flag1, boolean flag2);

	public native String encrypt(String text, String key);

	public native String decrypt(String text);
}
