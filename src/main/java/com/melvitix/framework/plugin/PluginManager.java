/*
 * Creates PluginExecutor instances from class names. A name without a dot is treated as a simple
 * name inside the plugin package; any other name is used as given. Each createPlugin loads the
 * class and checks that it implements PluginExecutor. It then builds the class with its
 * no-argument constructor and initializes it with the web view or the activity, returning null
 * when the lookup or construction fails. getInstance hands out one lazily created shared instance,
 * and readConfig walks the app's config XML resource for plugin elements.
 */
package com.melvitix.framework.plugin;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.melvitix.framework.core.CSIIWebView;
import com.melvitix.framework.util.LogUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class PluginManager {
	
	private static final String TAG = "PluginManager";
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static PluginManager instance;
	
	private String pluginPackage = "com.melvitix.framework.plugins";
	
	public static PluginManager getInstance(){
		if(instance == null){
			instance = new PluginManager();
		}
		return instance;
	}
	
	public PluginExecutor loadPlugin(CSIIWebView webView, String className){
		PluginExecutor pluginExecutor;
		// For example "Camera" becomes com.melvitix.framework.plugins.Camera, while "a.b.Camera"
		// is loaded as is; a null className throws NullPointerException here.
		if (!className.contains(".")) {
			pluginExecutor = createPlugin(webView, qualifyClassName(className));
		} else {
			pluginExecutor = createPlugin(webView, className);
		}
		return pluginExecutor;
	}
	
	public PluginExecutor loadPlugin(Activity context, String className){
		PluginExecutor pluginExecutor;
		if (!className.contains(".")) {
			pluginExecutor = createPlugin(context, qualifyClassName(className));
		} else {
			pluginExecutor = createPlugin(context, className);
		}
		return pluginExecutor;
	}
	
	private void readConfig(Activity activity){
		int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
		// getIdentifier returns 0 when the app has no config resource of type xml; that case is
		// only logged.
		if (id == 0) {
			LogUtil.logDebug("plugin", "config.xml missing!");
		} else {
			XmlResourceParser xmlResourceParser = activity.getResources().getXml(id);
			// Starting at -1 means the first pass does nothing but move the parser to its first
			// event.
			int eventType = -1;
			while (eventType != XmlResourceParser.END_DOCUMENT) {
				if(eventType == XmlResourceParser.START_TAG) {
					String strNode = xmlResourceParser.getName();
					if ("plugin".equals(strNode)) {
						String name = xmlResourceParser.getAttributeValue(null, "name");
						String value = xmlResourceParser.getAttributeValue(null, "value");
					}
				}
				try {
					eventType = xmlResourceParser.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
    private boolean isPluginClass(Class<?> pluginClazz) {
		// A null class is not a plugin; otherwise it must implement PluginExecutor, directly or
		// through a superclass or superinterface.
		if(pluginClazz==null){
			return false;
		}else{
			return PluginExecutor.class.isAssignableFrom(pluginClazz);
		}
	}
    
	private PluginExecutor createPlugin(CSIIWebView webView, String className){
		PluginExecutor pluginExecutor = null;
		try {
			Class<?> clazz = Class.forName(className);
			// A class that loads but does not implement PluginExecutor is skipped, and null is
			// returned without logging.
			if(isPluginClass(clazz)){
				pluginExecutor = (PluginExecutor)clazz.newInstance();
				pluginExecutor.initialize(webView);
			}
		} catch (Exception e) {
			// A missing class or a failing constructor leaves the result null; if initialize
			// throws, the error is logged but the instance already created is still returned.
			LogUtil.logError(TAG, "Exception:" + e.getMessage());
		}
		return pluginExecutor;
	}
	
	private PluginExecutor createPlugin(Activity activity, String className){
		PluginExecutor pluginExecutor = null;
		try {
			Class<?> clazz = Class.forName(className);
			if(isPluginClass(clazz)){
				pluginExecutor = (PluginExecutor)clazz.newInstance();
				pluginExecutor.initialize(activity);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "Exception:" + e.getMessage());
		}
		return pluginExecutor;
	}
	
	public String qualifyClassName(String className) {
		// Joins the plugin package and the simple name with a single dot.
		return pluginPackage + "." + className;
	}
	
}
