/*
 * Sets up the shared Router2 once: it maps route keys to activity classes, then adds the rule
 * handlers that form its dispatch chain. route and routeJson turn their input into a JSONObject,
 * put the raw JSON text into a Bundle under RouterData and hand both to the chain. dispatch and
 * routeJsonString only ask the chain whether it can handle the data. Conversion and parse failures
 * are logged and end the call without routing.
 */
package com.melvitix.iap.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvitix.iap.navigation.AppUrlRouteHandler;
import com.melvitix.iap.navigation.ExtUrlRouteHandler;
import com.melvitix.iap.navigation.FallbackRouteHandler;
import com.melvitix.iap.navigation.FeedUrlRouteHandler;
import com.melvitix.iap.navigation.UrlNavigator;
import com.melvitix.iap.ui.InfoActivity;
import com.melvitix.iap.ui.PDFDecodeActivity;
import com.melvitix.iap.ui.SplashActivity;
import com.melvitix.iap.ui.WebActivity;

import java.io.Serializable;

import org.json.JSONObject;

public final class RouterControl implements Serializable {
	String scheme = "";
	private static RouterControl instance = null;

	private Router2 chain;

	/**
	 * Only the context passed on the first call configures the router; contexts given on later
	 * calls are ignored.
	 */
	public static RouterControl getInstance(Context context) {
		if(instance == null) {
			synchronized(RouterControl.class) {
				if(instance == null) {
					instance = new RouterControl(context);
				}
			}
		}

		return instance;
	}

	private RouterControl(Context context) {
		// The mappings and the router's context are set before the rule handlers are added.
		registerRoutes(context);
		initHandlers();
	}

	private void initHandlers() {
		// chain is the same shared Router2 instance that registerRoutes configured.
		chain = Router2.sharedRouter();
		chain.addRule(new AppUrlRouteHandler());
		chain.addRule(new ExtUrlRouteHandler());
		chain.addRule(new FeedUrlRouteHandler());
		chain.addRule(new UrlNavigator());
		chain.addRule(new FallbackRouteHandler());
	}

	private void registerRoutes(Context context) {
		Router2.sharedRouter().setContext(context);
		// Url and AppUrl both open WebActivity.
		Router2.sharedRouter().map("Url", WebActivity.class);
		Router2.sharedRouter().map("AppUrl", WebActivity.class);
		Router2.sharedRouter().map("FeedUrl", InfoActivity.class);
		Router2.sharedRouter().map("flash", SplashActivity.class);
		Router2.sharedRouter().map("pdf", PDFDecodeActivity.class);
	}

	public void route(Context context,Object obj) {
		if(obj == null) {
			com.orhanobut.logger.Logger.d("传递obj为空", new Object[0]);
			return;
		}

		JSONObject o = toJsonObject(obj);

		if(o == null) {
			com.orhanobut.logger.Logger.d("obj convert to JSON's result is null", new Object[0]);
			return;
		}

		Bundle b = new Bundle();
		// Unlike routeJson, no Params entry is added here.
		b.putString("RouterData", o.toString());
		chain.dispatch(context, o, b);
	}

	public void routeJson(Context context,String json, String param) {
		try {
			if(TextUtils.isEmpty(json)) {
				com.orhanobut.logger.Logger.d("传递json参数为空", new Object[0]);
				return;
			}

			com.orhanobut.logger.Logger.d("RouterControl: Gson entity to json {\n"+json+"\n}", new Object[0]);
			Bundle b = new Bundle();
			b.putString("RouterData", json);
			b.putString("Params", param);
			// Malformed JSON throws here and is caught below, so nothing is dispatched.
			JSONObject o = new JSONObject(json);

			chain.dispatch(context, o, b);
		} catch(Exception e) {
			e.printStackTrace();
			com.orhanobut.logger.Logger.e(e,"错误，路由器解析出现错误");
		}
	}

	private JSONObject toJsonObject(Object obj) {
		JSONObject o = null;

		try {
			if(obj == null) {
				com.orhanobut.logger.Logger.d("传递obj为空", new Object[0]);
				return o;
			}

			// Any object serialises, but only a JSON object parses on the next line. A plain
			// String becomes a quoted JSON string, which JSONObject rejects, so the method returns
			// null.
			String json = new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(obj);
			com.orhanobut.logger.Logger.d("RouterControl: Gson entity to json {\n"+json+"\n}", new Object[0]);
			o = new JSONObject(json);
		} catch(Exception e) {
			e.printStackTrace();
			com.orhanobut.logger.Logger.e(e,"错误，路由器解析出现错误");
		}

		return o;
	}

	/**
	 *
	 * @param tag json的tag标记
	 * @return 为true说明可以route
	 */
	public boolean dispatch(Object tag) {
		boolean canHandle = false;
		JSONObject o = toJsonObject(tag);
		if(o == null) {
			com.orhanobut.logger.Logger.d("obj convert to JSON's result is null", new Object[0]);
			return canHandle;
		}
		// Only checks the chain; nothing is routed.
		canHandle = chain.canHandle(o);
		return canHandle;
	}

	public boolean routeJsonString(String json){
		boolean canHandle = false;
		try {
			if(TextUtils.isEmpty(json)) {
				com.orhanobut.logger.Logger.d("传递json参数为空", new Object[0]);
				return canHandle;
			}

			// A parse failure is caught below and leaves the result false.
			JSONObject o = new JSONObject(json);

			canHandle = chain.canHandle(o);
		} catch(Exception e) {
			e.printStackTrace();
			com.orhanobut.logger.Logger.e(e,"错误，路由器解析出现错误");
		}
		return canHandle;
	}
}
