/*
 * Extends Activity directly, unlike the other screens. onCreate only sets the activity_nfcrecharge
 * layout and binds no views.
 */
package com.melvitix.iap.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.adapter.RechargeAdapter;

public class NFCRechargeActivity extends Activity {

    private TextView titleText;
    private RecyclerView rechargeList;
    private RechargeAdapter rechargeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcrecharge);
    }
}
