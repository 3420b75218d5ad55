/*
 * Drives an income and expense card. While logged out it shows a placeholder background and sends
 * taps to LoginActivity. While logged in, reqAcNoList requests the account list (transaction 2)
 * and fills a spinner with the accounts of type "PDBC". Selecting an account calls
 * reqAcNoIncomeExpend (transaction 4), which caches that account's monthly figures, shows the last
 * entry's amounts and draws the chart. The income and expense areas then switch the chart between
 * type 0 and type 1 from the cached list. Every response handler rechecks AppConfig.isLogin,
 * because the login state is read again when the answer arrives, not when the request was sent.
 */
package com.melvitix.iap.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.AccountInfo;
import com.melvitix.iap.bean.IncomeExpendInfo;
import com.melvitix.iap.bean.LineChartBean;
import com.melvitix.iap.core.RecyclerItemHandler;
import com.melvitix.iap.ui.IAPRootActivity;
import com.melvitix.iap.ui.LoginActivity;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppConfig;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.DateUtil;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.viewholder.LineChartViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LineChartComponent implements RecyclerItemHandler {
    @Override
    public boolean isSupportType(List<Object> dataSet, int position) {
        return dataSet.get(position) instanceof LineChartBean;
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_view_line_chart, parent, false);
        LineChartViewHolder viewHolder = new LineChartViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> dataSet, final int position, RecyclerView.ViewHolder holder) {
        // Both the bean and the holder are final because the click listeners and request callbacks
        // below capture them.
        final LineChartBean lineChart = (LineChartBean) dataSet.get(position);
        final LineChartViewHolder lineChartViewHolder = (LineChartViewHolder) holder;
        //设置布局大小
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
        // allocates no bitmap. The card therefore takes the size of the logout drawable in both
        // login states.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_my_logout, o);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                o.outWidth,
                o.outHeight
        );
        lineChartViewHolder.getContainer().setLayoutParams(ll);
        if (AppConfig.isLogin) {
            // A recycled holder may have been bound while logged out. Clearing the background and
            // the login click here keeps that state from leaking into the logged-in card.
            lineChartViewHolder.getContainer().setBackgroundDrawable(null);
            lineChartViewHolder.getContainer().setOnClickListener(null);
            // Chart and spinner stay hidden until reqAcNoList succeeds. The visible spinner is
            // what the tap handlers below use as their readiness flag.
            lineChartViewHolder.getChartView().setVisibility(View.GONE);
            lineChartViewHolder.getSpinner().setVisibility(View.GONE);
            //获取收支账号是哪个
            reqAcNoList(context, lineChartViewHolder);
        } else {
            viewHolderLogoutHandle(context, lineChartViewHolder);
        }
        lineChartViewHolder.getIncomeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.isLogin) {
                    // Taps are ignored until an account list has loaded, which is signalled by the
                    // spinner being visible.
                    if (lineChartViewHolder.getSpinner().getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // Tapping the side already shown does nothing. Otherwise the chart is redrawn
                    // as type 0 from the selected account's cached list, with no new request.
                    if (lineChartViewHolder.getChartView().getType() == 0) {
                        return;
                    }
                    AccountInfo info = (AccountInfo) lineChartViewHolder.getSpinner().getSelectedItem();
                    lineChartViewHolder.getChartView().setChartData(0, info.getIncomeExpendlist());
                } else {
                    // The context is cast to Activity, so this handler must be bound from an
                    // Activity.
                    ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, LoginActivity.class));
                }

            }
        });
        lineChartViewHolder.getExpendLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.isLogin) {
                    if (lineChartViewHolder.getSpinner().getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // Mirrors the income handler: type 1 is already shown, so there is nothing to
                    // redraw; otherwise the chart switches to type 1 from the same cached list.
                    if (lineChartViewHolder.getChartView().getType() == 1) {
                        return;
                    }
                    AccountInfo info = (AccountInfo) lineChartViewHolder.getSpinner().getSelectedItem();
                    lineChartViewHolder.getChartView().setChartData(1, info.getIncomeExpendlist());
                } else {
                    ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, LoginActivity.class));
                }

            }
        });
    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public boolean isRefreshed(List<Object> dataSet, int position) {
        // Returns true, while every other component in this package returns false.
        return true;
    }

    /**
     * Logged-out state: icons replace the amount texts, chart and spinner are hidden, and the
     * whole card opens the login screen. Callbacks call this too when login is lost while a
     * request is in flight.
     */
    private void viewHolderLogoutHandle(final Context context, LineChartViewHolder lineChartViewHolder) {
        lineChartViewHolder.getContainer().setBackgroundResource(R.drawable.ic_my_logout);
        lineChartViewHolder.getIncomeIcon().setVisibility(View.VISIBLE);
        lineChartViewHolder.getIncomeText().setVisibility(View.GONE);
        lineChartViewHolder.getExpendIcon().setVisibility(View.VISIBLE);
        lineChartViewHolder.getExpendText().setVisibility(View.GONE);
        lineChartViewHolder.getChartView().setVisibility(View.GONE);
        lineChartViewHolder.getSpinner().setVisibility(View.GONE);
        lineChartViewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackManager.startActivityWithAnim((Activity) context, new Intent(context, LoginActivity.class));
            }
        });
    }

    /**
     * Shown when a response is missing, empty, holds no "PDBC" account or fails. The amounts read
     * "¥ --". Hiding the spinner also makes the income and expense taps return early.
     */
    private void viewHolderExceptionHandle(LineChartViewHolder lineChartViewHolder) {
        lineChartViewHolder.getSpinner().setVisibility(View.GONE);
        lineChartViewHolder.getIncomeIcon().setVisibility(View.GONE);
        lineChartViewHolder.getIncomeText().setText("¥ --");
        lineChartViewHolder.getIncomeText().setVisibility(View.VISIBLE);
        lineChartViewHolder.getExpendIcon().setVisibility(View.GONE);
        lineChartViewHolder.getExpendText().setText("¥ --");
        lineChartViewHolder.getExpendText().setVisibility(View.VISIBLE);
        lineChartViewHolder.getChartView().setVisibility(View.VISIBLE);
    }

    /**
     * 获取收支账号列表
     *
     * @param context
     */
    private void reqAcNoList(final Context context, final LineChartViewHolder lineChartViewHolder) {
        Map<String, String> req = new HashMap<>();
        // This request passes null as its last argument, whereas reqAcNoIncomeExpend passes the
        // activity's mask dialog, which onItemSelected shows before calling it.
        AppTransUtils.sendTransaction(context, 2, req, new JsonHandler() {
            @Override
            public void execute(JSONObject jsonObject) throws Exception {
                if (AppConfig.isLogin) {
                    if (jsonObject == null || !jsonObject.has("List")) {
                        viewHolderExceptionHandle(lineChartViewHolder);
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("List");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        viewHolderExceptionHandle(lineChartViewHolder);
                        return;
                    }
                    // The adapter centers the text in both the closed spinner and its drop-down
                    // rows by finding android.R.id.text1. Both row layouts therefore need a
                    // TextView with that id.
                    ArrayAdapter<AccountInfo> adapter = new ArrayAdapter<AccountInfo>(context,
                            R.layout.spinner_item) {
                        @Override
                        @NonNull
                        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            return setCentered(super.getView(position, convertView, parent));
                        }

                        @Override
                        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            return setCentered(super.getDropDownView(position, convertView, parent));
                        }

                        private View setCentered(View view) {
                            TextView textView = (TextView) view.findViewById(android.R.id.text1);
                            textView.setGravity(Gravity.CENTER);
                            return view;
                        }
                    };
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Only accounts whose BankAcType is exactly "PDBC" are offered. getString
                        // throws JSONException when a field is absent, which escapes through the
                        // handler's throws clause.
                        if (!"PDBC".equals(jsonObject1.getString("BankAcType"))) {
                            continue;
                        }
                        AccountInfo info = new AccountInfo();
                        info.setAcNo(jsonObject1.getString("AccountNo"));
                        info.setBankACType(jsonObject1.getString("BankAcType"));
                        adapter.add(info);
                    }
                    // If no account passes the filter, the card falls back to the placeholder
                    // state instead of showing an empty spinner.
                    if (adapter.getCount() == 0) {
                        viewHolderExceptionHandle(lineChartViewHolder);
                        return;
                    }
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    lineChartViewHolder.getSpinner().setAdapter(adapter);
                    // The listener is attached after the adapter. Spinner normally reports its
                    // initial selection once laid out, so the first account's figures load without
                    // a tap.
                    lineChartViewHolder.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            AccountInfo info = (AccountInfo) parent.getAdapter().getItem(position);
                            ((IAPRootActivity) context).getMaskDialog().show();
                            reqAcNoIncomeExpend(context, lineChartViewHolder, info);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    lineChartViewHolder.getSpinner().setVisibility(View.VISIBLE);
                } else {
                    viewHolderLogoutHandle(context, lineChartViewHolder);
                }

            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject jsonObject) throws Exception {
                if (AppConfig.isLogin) {
                    viewHolderExceptionHandle(lineChartViewHolder);
                }
                // Failure is logged even when logged out; the card is only switched to the
                // placeholder state while still logged in.
                Logger.e(jsonObject.toString(), new Object[0]);
            }
        }, null);

    }

    /**
     * 获取收支信息
     *
     * @param context
     */
    private void reqAcNoIncomeExpend(final Context context, final LineChartViewHolder lineChartViewHolder, final AccountInfo accountInfo) {
        // Clearing the chart first keeps the previous account's figures from showing while the new
        // request runs.
        lineChartViewHolder.getChartView().setChartData(0, null);
        Map<String, String> req = new HashMap<>();
        // The selected account number is the only request field.
        req.put("AccountNo", accountInfo.getAcNo());
        AppTransUtils.sendTransaction(context, 4, req, new JsonHandler() {
            @Override
            public void execute(JSONObject jsonObject) throws Exception {
                if (AppConfig.isLogin) {
                    if (jsonObject == null || !jsonObject.has("List")) {
                        viewHolderExceptionHandle(lineChartViewHolder);
                        return;
                    }
                    List<IncomeExpendInfo> infoList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("List");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            if (json != null) {
                                IncomeExpendInfo info = new IncomeExpendInfo();
                                // The month label is "月" when SubDate is empty. Otherwise it is
                                // the value from DateUtil.parseYearMonth followed by "月".
                                // getString still throws if the key is missing entirely.
                                info.setMonth(TextUtils.isEmpty(json.getString("SubDate")) ? "月" : String.valueOf(DateUtil.parseYearMonth(json.optString("SubDate"))) + "月");
                                // A missing ExPand or InCome field counts as "0", so a partial
                                // month still plots.
                                info.setExpend(json.optString("ExPand", "0"));
                                info.setIncome(json.optString("InCome", "0"));
                                infoList.add(info);
                                // The same list object is stored on the account after each added
                                // row. This is the cache that the income and expense taps later
                                // read through getSpinner().getSelectedItem().
                                accountInfo.setIncomeExpendlist(infoList);
                            }
                        }
                    }
                    if (accountInfo.getIncomeExpendlist() == null || accountInfo.getIncomeExpendlist().size() == 0) {
                        lineChartViewHolder.getIncomeText().setText("¥ --");
                        lineChartViewHolder.getExpendText().setText("¥ --");
                    } else {
                        // The headline figures come from the last list entry: with three months
                        // returned, the third month's income and expense are shown.
                        IncomeExpendInfo last = (IncomeExpendInfo) accountInfo.getIncomeExpendlist().get(accountInfo.getIncomeExpendlist().size() - 1);
                        lineChartViewHolder.getIncomeText().setText("¥ " + last.getIncome());
                        lineChartViewHolder.getExpendText().setText("¥ " + last.getExpend());
                    }
                    lineChartViewHolder.getIncomeIcon().setVisibility(View.GONE);
                    lineChartViewHolder.getIncomeText().setVisibility(View.VISIBLE);
                    lineChartViewHolder.getExpendIcon().setVisibility(View.GONE);
                    lineChartViewHolder.getExpendText().setVisibility(View.VISIBLE);
                    // After every load the chart starts on type 0, whichever side was shown before
                    // the account changed.
                    lineChartViewHolder.getChartView().setChartData(0, accountInfo.getIncomeExpendlist());
                    lineChartViewHolder.getChartView().setVisibility(View.VISIBLE);
                } else {
                    viewHolderLogoutHandle(context, lineChartViewHolder);
                }


            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject jsonObject) throws Exception {
                // Unlike the account-list failure handler, this one switches to the placeholder
                // state without checking the login flag.
                Logger.e(jsonObject.toString(), new Object[0]);
                viewHolderExceptionHandle(lineChartViewHolder);
            }
        }, ((IAPRootActivity) context).getMaskDialog());
    }


}
