/*
 * Sends transaction requests to one fixed gateway endpoint through NetworkUtil and turns each
 * reply into a JSONObject for a success or failure JsonHandler. The four send methods differ only
 * in the NetworkUtil call they use, a raw body or a parameter map, and share one callback shape.
 * On success, handleResponse parses on mainHandler's thread; on error, the optional progress
 * dialog is cancelled and the error text is shown. Success is decided by the field named by
 * AppConfig.resultKey. requestTransCode builds on sendTransaction and needs its Context to be an
 * IAPRootActivity.
 */
package com.melvitix.iap.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.IAPRootActivity;
import com.flyco.dialog.d.b_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报文工具类
 */
public class AppTransUtils {

    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so posted work
     * runs on the main thread only if that load happens there.
     */
    public static Handler mainHandler = new Handler();

    public static void postTransaction(final Context context, Object tag, String url, final JsonHandler successHandler, final JsonHandler failureHandler,
                                       final Dialog dialog) {
            // The endpoint is fixed, and the url parameter is forwarded as the third argument to
            // requestPostRaw.
            NetworkUtil.getInstance(context).requestPostRaw("http://app.transit.example:1333/apigate/appTrans.do", tag, url, new NetworkUtil.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse(context, response, successHandler, failureHandler, dialog);
                }

                @Override
                public void onError(Object error) {
                    // The dialog is cancelled only if it is still showing; a null error closes the
                    // dialog and shows no message.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                    if (error != null) {
                        com.orhanobut.logger.Logger.d("=============================error===================================", new Object[0]);
                        showErrorDialog(context, error.toString());
                    }
                }
            });
    }
    
    public static void sendTransaction(final Context context, Object tag, Map<String, String> params, final JsonHandler successHandler, final JsonHandler failureHandler,
            final Dialog dialog) {
            NetworkUtil.getInstance(context).requestPostApi("http://app.transit.example:1333/apigate/appTrans.do", tag, params, new NetworkUtil.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse(context, response, successHandler, failureHandler, dialog);
                }

                @Override
                public void onError(Object error) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                    if (error != null) {
                        com.orhanobut.logger.Logger.d("=============================error===================================", new Object[0]);
                        showErrorDialog(context, error.toString());
                    }
                }
            });
    }

    public static void putTransaction(final Context context, Object tag, Map<String, String> params, final JsonHandler successHandler, final JsonHandler failureHandler,
            final Dialog dialog) {
        NetworkUtil.getInstance(context).requestPostApi("http://app.transit.example:1333/apigate/appTrans.do", tag, params, new NetworkUtil.RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse(context, response, successHandler, failureHandler, dialog);
            }

            @Override
            public void onError(Object error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (error != null) {
                    com.orhanobut.logger.Logger.d("=============================error===================================", new Object[0]);
                    showErrorDialog(context, error.toString());
                }
            }
        });
    }
    
    public static void postTransactionWithDialog(final Context context, String url, Object tag, Map<String, String> params,
            final JsonHandler successHandler, final JsonHandler failureHandler, final Dialog dialog) {
        NetworkUtil.getInstance(context).requestPostApi("http://app.transit.example:1333/apigate/appTrans.do", tag, params, new NetworkUtil.RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse(context, response, successHandler, failureHandler, dialog);
            }

            @Override
            public void onError(Object error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (error != null) {
                    com.orhanobut.logger.Logger.d("=============================error===================================", new Object[0]);
                    showErrorDialog(context, error.toString());
                }
            }
        });
    }

    public void startActivityWithAnim(Intent intent, Activity activity) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_animation_in_from_right, R.anim.activity_animation_out_to_left);
    }
    
    private static void handleResponse(final Context context, final Object response, final JsonHandler successHandler, final JsonHandler failureHandler,
            final Dialog dialog) {
        // Posting moves parsing and the handler calls onto mainHandler's thread, whichever thread
        // NetworkUtil calls back on, so handlers can touch dialogs and views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String rspStr = response.toString();
                try {
                    JSONObject json = null;
                    JSONArray jsonArray = null;
                    // An empty reply becomes {}, which has no result field, so it is treated as
                    // success below.
                    if (rspStr == null || "".equals(rspStr)) {
                        rspStr = "{}";
                    }
                    // A top-level array is wrapped below as an object under the key List, so
                    // handlers always receive a JSONObject.
                    if (rspStr.startsWith("[")) {
                        jsonArray = new JSONArray(rspStr);
                    } else {
                        // A reply starting with < is treated as HTML and passed through unparsed
                        // under the key web.
                        if (rspStr.startsWith("<")) {
                            json = new JSONObject();
                            json.put("web", rspStr);// 获取的是一个Html文件
                        } else {
                            json = new JSONObject(rspStr);
                        }
                    }
                    if (json == null) {
                        json = new JSONObject();
                        json.put("List", jsonArray);
                    }
                    // 报文中没有状态字段时按成功处理
                    if (json.optString(AppConfig.resultKey, "Succed").equals("Succed")) {
                        // Here the dialog is dismissed whether or not it is showing, and this
                        // happens before any handler runs.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (successHandler != null) {
                            successHandler.execute(json);
                            // Checked only when successHandler is set, and only after it returns;
                            // a match sets AppConfig.respCodeFlag to 1.
                            if (json.optString("RespCode").equals("000002")) {
                                AppConfig.respCodeFlag = "1";
                            }
                        }
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (failureHandler != null) {
                            failureHandler.execute(json);
                        } else {
                            CommonUtils.showErrorDialog(context, json, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showResponseError(context, dialog, e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
}
    
    private static void showResponseError(final Context context, final Dialog dialog, Exception e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        showErrorDialog(context, e.toString());
    }

    /** The error text in a titled dialog whose one button, 确定, closes it. */
    private static void showErrorDialog(Context context, String message) {
        final b_2 errorDialog = DialogUtils.createTitledDialog(context, message);
        ((b_2) errorDialog.g(1)).a(new String[]{"确定"});
        errorDialog.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {

            @Override
            public void onBtnClick() {
                errorDialog.cancel();
            }
        }});
        errorDialog.show();
    }

    /**
     * The cast means any Context other than an IAPRootActivity throws ClassCastException. The
     * activity's mask dialog is shown here, and handleResponse or the error path closes it.
     */
    public static void requestTransCode(final Context context,final TransCodeCallback callback) {
        final IAPRootActivity activity = (IAPRootActivity)context;
            activity.showMaskDialog();
            Map<String, String> params = new HashMap<String, String>();
            // No failure handler is passed, so a failed reply falls back to the generic error
            // dialog. The callback fires only when the reply has a TransCode field.
            params.put("TransCode", "1000");
            sendTransaction(context, 0, params, new JsonHandler() {
                @Override
                public void execute(JSONObject json)throws Exception {
                    if (json.has("TransCode")) {
                        String TransCode = json.optString("TransCode");
                        callback.genStimeStamp(TransCode); //产生时间戳
                    }
                }
            }, null, activity.getMaskDialog());
    }
    
    /**
     * Receives the TransCode string taken from the reply.
     */
    public interface TransCodeCallback {
        public void genStimeStamp(String transCode);
    }

}
