/*
 * Client-side handle for one secure keyboard field. configure copies a KbdConfig into this
 * object's own PEJNILib instance and into fields, show launches PEKbdActivity with those fields as
 * extras, and the remaining methods forward to native code. Every forwarding method checks ready,
 * which only a successful configure sets and release clears; when it is false, they return null or
 * -1 or do nothing. While the keyboard is shown, a receiver on the Send_msg action relays
 * kbdchanged to the listener and unregisters itself on CloseInfo.
 */
package com.melvitix.powerenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class PEKeyBoard{

    private Context context;
    private KbdListener2 listener;
    private int textColor;
    private boolean vibrator;
    private short softkbdType;
    private boolean clearWhenOpen;
    private boolean whenMaxClose;
    private int maxLength;
    private String tag;
    private KbdConfig params;
    private MyReceiver receiver;
    private String sendAction="com.melvitix.powerenter.action.Send_msg";
    private String editTextName;
    private PEJNILib jniLib;
    private boolean ready = false;
    
    /**
     * Acts on the PEKbdInfo extra alone; the length given to the listener comes from this object's
     * native instance, not from the broadcast's length extra.
     */
    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context,Intent intent){
           String message=intent.getExtras().getString("PEKbdInfo");
           if(message.equals("kbdchanged"))
           {
        	   if(listener != null) listener.onKbdChanged(tag,editTextName,jniLib.getPlaintextLength());
           }
           if(message.equals("CloseInfo"))
           {      
        	   unregisterCloseReceiver();
           }
        }
    }
   

    public PEKeyBoard(Context ctx, String name) {
        context = ctx;
        editTextName = name;
        
        jniLib = new PEJNILib(name);
    }
    
    /**
     * Unregisters the receiver and destroys the native instance, then clears ready so that later
     * calls get their not-ready results.
     */
    public void release(){
    	 unregisterCloseReceiver();
    	 jniLib.destroy();
    	 ready = false;
    }
    
    /**
     * Returns false only for null params, which leaves any earlier configuration in place;
     * otherwise it pushes the settings to native code and sets ready. It also writes this field's
     * name into the given params.
     */
    public boolean configure(KbdConfig params) {
    	
    	boolean result = true;
    	
    	if(params == null){
    		result = false;
    	}else{
            this.params = params;
            this.params.editTextName = this.editTextName;

            jniLib.setEncryptType(params.encryptType);
            jniLib.setSoftKbdType(params.softKbdType);
            jniLib.setKbdRandom(params.kbdRandom);
            jniLib.setMaxLength(params.maxLength);
            jniLib.setAcceptType(params.acceptType);
            jniLib.setSpecialRespondState(params.specialRespondState);
            jniLib.setMinLength(params.minLength);
            
            this.textColor = params.textColor;
            this.vibrator = params.kbdVibrator;
            this.softkbdType = params.softKbdType;
            this.clearWhenOpen = params.clearWhenOpenKbd;
            this.whenMaxClose = params.whenMaxCloseKbd;
            this.maxLength = params.maxLength;
            
            ready = true;
    	}
    	
    	return result;
    }

    /**
     * Supplies the extras that PEKbdActivity reads; immersiveStyle and touchTransparentClosed are
     * not put here, so the activity reads both as false.
     */
    private Bundle buildExtras() {
        Bundle bn = new Bundle();
        bn.putString("saEditTextName", this.editTextName);
        bn.putBoolean("kbdVibrator", this.vibrator);
        bn.putInt("textColor", this.textColor);
        bn.putShort("softkbdType", this.softkbdType);
        bn.putBoolean("clearWhenOpenKbd", this.clearWhenOpen);
        bn.putBoolean("whenMaxCloseKbd", this.whenMaxClose);
        bn.putInt("maxLength", this.maxLength);
        return bn;
    }
    
    /**
     * Unregistering first means that repeated show calls keep at most one receiver registered.
     */
    private void registerCloseReceiver() {
        unregisterCloseReceiver();
        this.receiver = new MyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(sendAction);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.PEKBD_MSG", null);
        }
    }

    /**
     * Does nothing before configure. With clearWhenOpen, the plaintext is cleared and kbdchanged
     * is broadcast before the activity starts and before this object's receiver is registered.
     */
    public void show() {
    	if(ready){
            if(clearWhenOpen){
           	 jniLib.clearPlaintext();
            
             Intent i = new Intent();
             i.setAction("com.melvitix.powerenter.action.Send_msg");
             i.putExtra("PEKbdName", editTextName);
             i.putExtra("PEKbdInfo", "kbdchanged");
             i.setPackage(context.getPackageName());
             context.sendBroadcast(i);
            }
                
            Intent it = new Intent(this.context, PEKbdActivity.class);
            it.putExtras(buildExtras());
            this.context.startActivity(it);
            this.registerCloseReceiver();
    	}
    }
    
	public void unregisterCloseReceiver() {
		if (this.receiver != null) {
			this.context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	/**
	 * Asks a running PEKbdActivity for this field to close; it replies with CloseInfo, which
	 * unregisters the receiver here.
	 */
	public void sendCloseRequest() {
		Intent i = new Intent();
        i.setAction("com.melvitix.powerenter.action.Close_msg");
        i.putExtra("PEKbdName", editTextName);
        i.putExtra("PEKbdInfo", "ClosePeKbd");
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }
	
    public void setTag(String tag){
        this.tag = tag;
    }
    
    public void setListener(KbdListener2 listener) {
        this.listener = listener;
    }

    public String query(String plaintext) {
    	if(ready){ 
   		 return jniLib.getCiphertext(plaintext);
    	}
    	return null;
    }
    

    public void setTextColor(int type){
    	if(ready){
            jniLib.setEncryptType(type);
    	}
    }
    
	public String getText() {
		if (ready) {
			return jniLib.getPlainHash();
		}
		return null;
	}

    public void setText(String randomStr){
    	if(ready){
            jniLib.setPublicKeyType(randomStr);
        } 
    }  

    
    public void setPrefix(String key) {
    	if(ready){
            jniLib.setSm2PublicKey(key);
    	} 
    }

    public void setSuffix(String factor){
    	if(ready){
            jniLib.setEncryptFactor(factor);
    	}  
    } 

    public int getCursor(){
    	if(ready){
            return jniLib.checkPlaintextValidity();
    	} 
    	return -1;
    }

    public String getValue(){
    	if(ready){
            return jniLib.getPlainDegree();
    	}
   	 return null;
    } 

    public int getLength() {
    	 if(ready){
            return  jniLib.getPlaintextLength();
         }
    	 return -1;
    }

    /**
     * Returns a status string rather than throwing when not ready. The input must be at least 32
     * characters, or substring throws. Only the part after the first 32 characters is passed to
     * setPublicKeyType.
     */
    public String restoreState(String str){
    	if(!ready){
    		return "Not initial";
    	}
        // The first 32 characters must be the MD5 of the salted remainder
        if((PEJNILib.getTextMD5Hash("SALT_PLACEHOLDER"+str.substring(32))).equals(str.substring(0,32)))
        {
            jniLib.setPublicKeyType(str.substring(32));
            return "Success";   
        }
        else
        { 
            return "MD5's Encrypt failed";
        }
    }

    /**
     * Clears the plaintext and broadcasts kbdchanged, which this object's receiver relays to the
     * listener if it is registered.
     */
    public void notifyChanged(){
    	 if(ready){
            jniLib.clearPlaintext();
            Intent i = new Intent();
            i.setAction("com.melvitix.powerenter.action.Send_msg");
            i.putExtra("PEKbdName", editTextName);
            i.putExtra("PEKbdInfo", "kbdchanged");
            i.setPackage(context.getPackageName());
            context.sendBroadcast(i);
    	 }
    }

    public int getStatus() {
    	if(ready){
            return jniLib.getContentType();
    	}
    	return -1;
    }

    public void setEntry(int hdlyCode, String text){
    	if(ready){
            jniLib.setCodemap(hdlyCode, text);
    	}
    }
}
