/*
 * Holds one lazily created wrapper around the native PEJniLib. The constructor initialises the
 * library before creating the object; encrypt passes the fixed key field along with the text,
 * while decrypt passes only the text.
 */
package com.melvitix.iap.utils;

import com.melvitix.njaesencryption.PEJniLib;

/**
 * Jni 加解密
 */
public class NativeCipher {
	private PEJniLib nativeLib;
	private static NativeCipher instance;
	private final String key = "83A6EDB12EE2D1F627F5F3BCC3222BA4F392F3D76F6ED02EB94CEBE64833AD9C7898D6975A4FE815AE4534D0C35C4DFE21787880F8D118F2BFA10DA8D799217547B4B6475F54682E8CBEA4A3179F0A9E4AE366E41D1232C804B713E3A8984A885A0FA7348562BE647D9BD144529B0CDB3BC6F98246DB5487D90DEE9EBCF074BB";

	public static NativeCipher getInstance() {
		// Every call takes the class lock, so at most one instance is created and all callers
		// share it.
		synchronized (NativeCipher.class) {
			if (instance == null) {
				synchronized (NativeCipher.class) {
					instance = new NativeCipher();
				}
			}
		}
		return instance;
	}

	private NativeCipher() {
		PEJniLib.init(1, false, true);
		nativeLib = new PEJniLib();
	}

	/**
	 * 加密
	 * 
	 * @param text
	 * @return
	 */
	public String encrypt(String text) {
		return nativeLib.encrypt(text, key);
	}

	/**
	 * 解密
	 * 
	 * @param text
	 * @return
	 */
	public String decrypt(String text) {
		return nativeLib.decrypt(text);
	}
}
