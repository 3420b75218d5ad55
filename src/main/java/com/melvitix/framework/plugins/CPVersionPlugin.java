/*
 * Replies with the stored version name, the update flag and the upgrade URL as one JSON string.
 */
package com.melvitix.framework.plugins;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CPVersionPlugin extends CSIIPlugin {

    public void checkVersion(PluginEntity entity){
        //"versions_name"版本名称
        String versionCode = PrefsUtils.getStringOrDefault(entity.getActivity(),"versions_name","");
        //是否需要升级
        String needUpdate = AppConfig.hasUpdate;
        //升级url
        String url = AppConfig.clientVersionUrl;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("VersionCode",versionCode);
            jsonObject.put("NeedUpdate",needUpdate);
            jsonObject.put("Url",url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a string, not as a JSONObject.
        entity.getCallback().callback(jsonObject.toString());
    }
}
