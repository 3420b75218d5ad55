package com.melvitix.framework.widget.datepicker;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面用的日期选择框. 参数为 json: Format 日期格式(默认 yyyy-MM-dd), Date 初始日期(按该格式, 默认今天).
 */
public class DatePickerDialog {

	private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

	private Activity activity;

	public DatePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出日期选择框, 选定后按格式回调日期字符串.
	 */
	public void builder(String params, final DateCallBack callBack) {
		String format = DEFAULT_FORMAT;
		String date = null;
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject json = new JSONObject(params);
				if (!TextUtils.isEmpty(json.optString("Format"))) {
					format = json.optString("Format");
				}
				date = json.optString("Date");
			} catch (JSONException e) {
				date = params;
			}
		}
		final SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
		final Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(date)) {
			try {
				calendar.setTime(dateFormat.parse(date));
			} catch (ParseException e) {
			}
		}
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(activity,
				new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						calendar.set(year, month, dayOfMonth);
						if (callBack != null) {
							callBack.onDate(dateFormat.format(calendar.getTime()));
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	public interface DateCallBack {
		void onDate(String date);
	}
}
