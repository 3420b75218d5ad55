/*
 * Shows a date picker built from the page's params and returns the chosen date to the page on the
 * UI thread.
 */
package com.melvitix.framework.plugins;

import com.melvitix.framework.core.CSIIPlugin;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.widget.datepicker.DatePickerDialog;

/**
 * 控件相关插件
 */

public class CPWidget extends CSIIPlugin {
    public static String TAG = "WebBridge-CPWidget";

    public void DatePicker(final PluginEntity entity) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(entity.getActivity());
        // The params are passed to the builder as a raw string. onDate may be called off the main
        // thread, so the reply is posted to the UI thread.
        datePickerDialog.builder(entity.getParams().toString(), new DatePickerDialog.DateCallBack() {
            @Override
            public void onDate(final String date) {
                // 在主线程中回调所选日期
                entity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        entity.getCallback().callback(date);
                    }
                });
            }
        });
    }


    public void TimePicker(final PluginEntity entity) {

    }

    public void ListPicker(final PluginEntity entity) {

    }
}
