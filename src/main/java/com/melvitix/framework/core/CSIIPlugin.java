/*
 * Runs a plugin method by reflection on behalf of a bridge call. One of the initialize methods
 * stores either a web view or an activity. exec then wraps the parameters and response callback in
 * a PluginEntity. invoke adds the web view and an activity to it, loads the named class, creates
 * it with its no-argument constructor and calls its method that takes one PluginEntity. Failures
 * are only logged, and this class never calls the callback itself, so a failed call produces no
 * response from it.
 */
package com.melvitix.framework.core;

import android.app.Activity;

import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.plugin.PluginExecutor;
import com.melvitix.framework.plugin.PluginValidator;
import com.melvitix.framework.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 调用插件的类
 */
public class CSIIPlugin implements PluginExecutor{

	private CSIIWebView webView;
	private Activity activity;
	
	private static final String TAG = "CSIIPlugin";
	
	/**
	 * Both references start null, so one of the initialize methods must run before exec, or the
	 * entity carries no web view and no activity.
	 */
	public CSIIPlugin(){
		this.webView = null;
		this.activity = null;
	}
	
	@Override
	public void initialize(CSIIWebView webView) {
		this.webView = webView;
	}

	@Override
	public void initialize(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void exec(String className,String methodName,Object params,WVJBResponseCallback callback){
		// The two branches differ only in calling toString; string concatenation would print a
		// null params as "null" either way.
		if(params!=null){
			LogUtil.logDebug(TAG, "exec-------className:"+className+",methodName:"+methodName+",params:"+params.toString()+",callback:"+callback);
		}else{
			LogUtil.logDebug(TAG, "exec-------className:"+className+",methodName:"+methodName+",params:"+params+",callback:"+callback);
		}
		PluginEntity entity = new PluginEntity();
		entity.setParams(params);
		entity.setCallback(callback);
		invoke(className,methodName, entity);
	}
	
	/**
	 * 根据参数调用插件的方法
	 */
	private void invoke(String className,String methodName, PluginEntity entity) {
		LogUtil.logDebug(TAG, "invoke----"+className+"--"+methodName+"--"+entity);
		entity.setWebView(webView);
		// An attached web view supplies the activity; the activity from initialize(Activity) is
		// used only when no web view was given.
		if(webView == null){
			entity.setActivity(activity);
		}else{
			entity.setActivity(webView.getActivity());
		}
		// Reflection runs only when the validator returns false.
		boolean isNull = PluginValidator.checkEntity(TAG, entity);
		if(!isNull){
			try {
				Class<?> clazz = Class.forName(className);
				Object object = clazz.newInstance();
				Method method;
				// getDeclaredMethod finds only methods declared on this exact class, of any
				// visibility, not inherited ones; setAccessible lets a private method be called
				// too.
				method = object.getClass().getDeclaredMethod(methodName, new Class[] { PluginEntity.class });
				method.setAccessible(true);
				method.invoke(object, entity);
			} catch (Exception e) {
				// A missing class, a missing method or an exception thrown inside the plugin
				// method (wrapped in InvocationTargetException) all end here and are logged, not
				// rethrown.
				if(e.getMessage()==null){
					LogUtil.logError(TAG, "invoke---"+e.getLocalizedMessage());
				}else{
					LogUtil.logError(TAG, "invoke---"+e.getMessage());
				}
				e.printStackTrace();
			}
		}
	}
	
}
