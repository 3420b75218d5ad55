/*
 * Wraps the native library that holds typed characters and performs hashing and encryption. The
 * constructor asks native code for an integer handle keyed by the field name, and each instance
 * method passes that handle to a private native method; static methods work without a handle. The
 * library is loaded once by the static initializer, before any instance exists, and the handle
 * stays in use until destroy.
 */
package com.melvitix.powerenter;

public class PEJNILib {
	/**
	 * Starts at -1 and is replaced by the constructor; it is public and not final, so anything
	 * that changes it redirects every later call.
	 */
	public int nativeHandle = -1;
	static {
		// Runs on first use of the class; System.loadLibrary throws UnsatisfiedLinkError if the
		// library cannot be found, and then no wrapper method is reachable.
		System.loadLibrary("csiipowerenter");
	}
	
	/**
	 * The name passed here is the same editTextName that PEEditText uses to match keyboard
	 * broadcasts.
	 */
	public PEJNILib(String editTextName){
		nativeHandle = createNativeKbdHandle(editTextName);
	}
	
	/**
	 * surfaceCreated, surfaceChanged and drawFrame pass rendering events to native code with this
	 * object's handle.
	 */
	public void surfaceCreated() {
		setNativeSurfaceCreated(nativeHandle);
	}
	
	public void surfaceChanged(int width, int height) {
		setNativeSurfaceChanged(nativeHandle, width, height);
	}
	
	public void drawFrame() {
		setNativeDrawFrame(nativeHandle);
	}

	public void setMaxLength(int len) {
		setNativeMaxlength(nativeHandle,len);
	}

	public void setMinLength(int len) {
		setNativeMinlength(nativeHandle, len);
	}
	
	public void setKbdRandom(boolean isRandom) {
		setNativeKbdRandom(nativeHandle,isRandom);
	}

	public void setSoftKbdType(short type) {
		setNativeSoftKbdType(nativeHandle, type);
	}
	
	public void setSoftKbdMode(short mode) {
		setNativeSoftKbdMode(nativeHandle, mode);
	}

	/**
	 * Forwards the touch flag and coordinates unchanged.
	 */
	public void setKbdhoveType(int touchFlag, float x, float y) {
		setNativeKbdhoveType(nativeHandle, touchFlag, x, y);	
	}
	
	public void clearPlaintext() {
		clearNativePlaintext(nativeHandle);
	}
	
	/**
	 * PEEditText calls this on every refresh to size the mask, and also for getLength.
	 */
	public int getPlaintextLength() {
		return getNativePlaintextLenght(nativeHandle);
	}
	
	/**
	 * Returns the native result as is.
	 */
	public int touchEvent(int event, float x, float y) {
		return touchNativeEvent(nativeHandle, event, x, y);
	}

	/**
	 * Does not reset nativeHandle, so later calls on this object still pass the old handle;
	 * PEEditText guards every call with its initialized flag.
	 */
	public void destroy() {
		onNativeDestroy(nativeHandle);
	}
	
	/**
	 * The parameter is named text here but key in the native declaration; the string is passed
	 * through unchanged.
	 */
	public String getCiphertext(String text) {
		return getNativeCiphertext(nativeHandle, text);
	}

	public int checkPlaintextValidity() {
		return plaintextNativeValidityCheck(nativeHandle);
	}
	
	public void setAcceptType(String type) {
		setNativeAcceptType(nativeHandle,type);
	}
	
	public void setEncryptType(int type) {
		setNativeEncryptType(nativeHandle, type);
	}
	
	public void setPublicKeyType(String key) {
		setNativePublicKeyType(nativeHandle, key);
	}
	
	public String getPlainHash() {
		return getNativePlainHash(nativeHandle);
	}
	
	public int getContentType() {
		return getNativeContentType(nativeHandle);
	}

	public void setEncryptFactor(String key) {
		setNativeEncryptFactor(nativeHandle, key);
	}
	
	public String getLastErrorInfor() {
		return getNativeLastErrorInfor(nativeHandle);
	}

	/**
	 * Static helpers need no handle and no instance, though the static initializer still loads the
	 * library before the first call.
	 */
	public static String getFileMD5Hash(String filepath, String key) {
		return getNativeFileMD5Hash(filepath, key);
	}

	public static String getTextMD5Hash(String plainMsg) {
		return getNativeTextMD5Hash(plainMsg);
	}
	
	public static String getTextRSACiphertext(String text) {
		return getNativeTextRSACiphertext(text);
	}

	public String getPlainDegree() {
		return getNativePlainDegree(nativeHandle);
	}
	
	public static String getDesKey() {
		return getNativeDesKey();
	}

	public void setSm2PublicKey(String sm2key) {
		setNativeSm2PublicKey(nativeHandle, sm2key);
	}
	
	public static String getTextStandardCiphertext(String text, String key) {
		
		return getNativeTextStandardCiphertext(text, key);
	}
	
	public static String getCalcFactor() {
		return getNativeCalcFactor();
	}

	public void setCodemap(int codemapType, String mapValue) {
		setNativeCodemap(nativeHandle,codemapType, mapValue);
	}
	
	/**
	 * Returns the stored plaintext as a Java string, unlike the placeholder text the view shows.
	 */
	public String getClearText() {
		return getNativeClearText(nativeHandle);
	}
	
	public String getNumberPasswordDegree() {
		return getNativeNumberPasswordDegree(nativeHandle);
	}
	
	public void setSpecialRespondState(boolean ifRespond) {
		setNativeSpecialRespondState(nativeHandle,ifRespond);
	}

	public void setSpecialRespondRigion(int index, boolean ifUse, float x, float y, float width, float height) {
		setNativeSpecialRespondRigion(nativeHandle, index , ifUse, x, y, width, height);
	}
	
	/**
	 * Static, so it takes no handle; it returns the native int unchanged.
	 */
	public static int imageResourceDestroy() {
		return imageNativeResourceDestroy();
	}
	
	public void textureDestroy() {
		textureNativeDestroy(nativeHandle);
	}
	
	public void setFinishLoginButton(int finishLoginButton) {
		setNativeFinishLoginButton(nativeHandle,finishLoginButton);
	}
	
	
	/**
	 * Native method names and parameter types form the JNI symbol names, so renaming a method,
	 * moving the class or changing a signature makes the call fail with UnsatisfiedLinkError.
	 */
	private native int createNativeKbdHandle(String editTextName);

	private native void setNativeSurfaceCreated(int handle);

	private native void setNativeSurfaceChanged(int handle, int width, int height);
	
	private native void setNativeDrawFrame(int handle);

	private native void setNativeMaxlength(int handle, int value);
	
	private native void setNativeMinlength(int handle, int value);
	
	private native void setNativeKbdRandom(int handle, boolean isRandom);
	
	private native void setNativeKbdNumberRandom(int handle, boolean isNumberRandom);
	
	private native void setNativeKbdAphlaRandom(int handle, boolean isAphlaRandom);
	
	private native void setNativeKbdSignRandom(int handle, boolean isSignRandom);

	private native void setNativeSoftKbdType(int handle, short softKbdType);
	
	private native void setNativeSoftKbdMode(int handle, short softKbdMode);
	
	private native void setNativeKbdhoveType(int handle, int touchFlag, float x, float y);
	
	private native void clearNativePlaintext(int handle);
	
	/**
	 * Spellings such as Lenght, Infor, Rigion and Aphla are part of the JNI symbols and must stay
	 * as written.
	 */
	private native int getNativePlaintextLenght(int handle);
	
	private native int touchNativeEvent(int handle, int event, float x, float y);
	
	private native void onNativeDestroy(int handle);
	
	private native String getNativeCiphertext(int handle, String key);

	private native String getNativeTextCiphertext(int handle, String text, String key);

	private native int plaintextNativeValidityCheck(int handle);
	
	
	private native void setNativeAcceptType(int handle, String acceptType);
	
	private native void setNativeEncryptType(int handle, int encryptType);
	
	private native void setNativePublicKeyType(int handle, String key);

	private native String getNativePlainHash(int handle);
	
	private native int getNativeContentType(int handle);

	private native void setNativeEncryptFactor(int handle, String key);

	private native String getNativeLastErrorInfor(int handle);
	
	/**
	 * Static natives are bound to the class rather than an instance and take no handle.
	 */
	private static native String getNativeFileMD5Hash(String filepath, String key);
	
	private static native String getNativeTextMD5Hash(String plainMsg);
	
	private static native String getNativeTextRSACiphertext(String text);

	private native String getNativePlainDegree(int handle);
	
	private static native String getNativeDesKey();

	private native void setNativeSm2PublicKey(int handle, String sm2key);
	
	private static native String getNativeTextSM2Ciphertext(String plainText, String key, String type);
	
	private static native String getNativeTextStandardCiphertext(String text, String key);
	
	private static native String getNativeCalcFactor();
	
	private native void setNativeCodemap(int handle, int codemapType, String mapValue);
	
	private native String getNativeClearText(int handle);
	
	private native String getNativeNumberPasswordDegree(int handle);
	
	private native void setNativeSpecialRespondState(int handle, boolean ifRespond);
	
	private native void setNativeSpecialRespondRigion(int handle, int index, boolean ifRespond, float x, float y,float width,float height);
	
	private static native int imageNativeResourceDestroy();
	
	private native void textureNativeDestroy(int handle);
	
	private native void setNativeFinishLoginButton(int handle, int finishLoginButton);

}
