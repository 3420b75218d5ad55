/*
 * Shows a spinner filled with four fixed labels through an ArrayAdapter, using the platform's
 * stock layouts for the closed item and the drop-down rows.
 */
package com.melvitix.iap.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.cn.tzsmk.R;

/**
 * Extends AppCompatActivity directly and sets its layout in onCreate, outside the IAPRootActivity
 * hooks the other screens use.
 */
public class ServiceNetworkStationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_network_station);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        String[] lunch = { "Item 1", "Item 2", "Item 3", "Item 4"};
        //第一步：声明一个数组配适器，并且把数组传到这个适配器里面
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lunch);
        //第二步：给这个适配器设置下拉列表时的样式
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //第三步：把这个适配器加到spinner中去
        spinner.setAdapter(arrayAdapter);
        }
}
