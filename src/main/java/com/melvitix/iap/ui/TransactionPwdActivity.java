/*
 * Only inflates activity_trans_pass, the same layout TransPassActivity uses, and wires no
 * listeners or logic.
 */
package com.melvitix.iap.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cn.tzsmk.R;

public class TransactionPwdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_pass);

    }
}
