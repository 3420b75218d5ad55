/*
 * Shows a paged list of public bicycle stations near the device. initViews starts an AMap location
 * client that reports every 2000 ms. The first successful fix taken while GPS is enabled stores
 * latitude and longitude and makes the first loadPage call; locationNeeded then stops later fixes
 * from reloading. loadPage sends the page number, page size and coordinates, turns each returned
 * station into a flat JSON string of display fields, appends it to items and hands items to a
 * CycleAdapter through refreshList. Further pages come from LoadListView's end-of-list callback,
 * onLoadMore. Alongside this, Dexter checks the coarse location permission: denial closes the
 * screen, and a disabled GPS provider prompts the user to open the location settings.
 */
package com.melvitix.iap.ui.Bicycle;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.f;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.cn.tzsmk.R;
import com.melvitix.iap.ui.IAPRootActivity;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.utils.JsonHandler;
import com.melvitix.iap.utils.ScreenUtil;
import com.flyco.dialog.d.b_2;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranchBicycle extends IAPRootActivity implements LoadListView.OnLoadMoreListener{

    private LoadListView listView;
    private TextView headerView;
    /**
     * Holds one JSON string per station across all loaded pages; the adapter is given this same
     * list, so rows appended here appear once refreshList runs.
     */
    private List<String> items = new ArrayList<String>();
    private CycleAdapter adapter;
    /**
     * Starts at 0 and is raised before every request, so the first request asks for page 1.
     */
    private int pageNum = 0;
    /**
     * Stays 0 until a response carries a non-empty PageNumSum; an empty value keeps the previous
     * count.
     */
    private int totalPages;
    /**
     * Both coordinates are filled as strings by the location callback and sent as UserAT and
     * UserOT.
     */
    private String  latitude;
    private  String longitude;
    /**
     * Becomes true once a location fix has started the first load, so the repeating 2000 ms fixes
     * don't request the list again.
     */
    private boolean locationNeeded = false;
    /**
     * 定位客户端
     */
    private com.amap.api.location.AMapLocationClient locationClient = null;
    /**
     * 定位参数
     */
    private AMapLocationClientOption locationOption = null;


    private f.a_2 mapView;

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_branch_bicycle;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showCenterTitle();
        getTitleBar().setCenterTitleText("公共自行车");
        getTitleBar().showLeftImage();
        getTitleBar().setLeftBack(this);


    }

    @Override
    protected void initViews() {
        startLocation();
    }

    /**
     * On the first call it finds the list, registers this activity for load-more events and
     * creates the adapter over items; later calls pass the list again so the adapter calls
     * notifyDataSetChanged.
     */
    private void refreshList() {
        if (adapter == null) {
            listView = (LoadListView) findViewById(R.id.list);
            listView.setOnILoadMoreDateListener(this);
            adapter = new CycleAdapter(items,this);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }
    @Override
    public void onLoadMore() {
        // Waits 1000 ms on a main-thread Handler, then requests the next page and calls
        // finishLoading, which hides the footer and lets the next scroll to the end trigger again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage(BranchBicycle.this);
                listView.finishLoading();
            }
        }, 1000);
    }

    /**
     * Each call moves to the next page: after the first load pageNum is 1, so the next call sends
     * PageNum "2" with PageSize "10". The response is handled in the first JsonHandler, transport
     * errors in the second, and maskDialog is shown before sending.
     */
    private void loadPage(final Context context) {

        showMaskDialog();

        /**
         * 每次请求前页码+1
         */
        pageNum++;
        Log.d("a", "aaaaaaaaaaaaaaaaaaaaaaaaaaaa  " + pageNum);
        Map<String, String> queryMaps = new HashMap<String, String>();
        queryMaps.put("PageNum", "" + pageNum);
        queryMaps.put("PageSize", "10");
        queryMaps.put("UserOT", longitude);
        queryMaps.put("UserAT", latitude);
        queryMaps.put("TransCode", "1039");

        AppTransUtils.sendTransaction(context, 0, queryMaps, new JsonHandler() {
            @Override
            public void execute(JSONObject jsonObject) throws Exception {
                String rs = jsonObject.optString("RespCode");
                JSONArray data = jsonObject.optJSONArray("CycleList");
                String ps = jsonObject.optString("PageNumSum");

                // For example, PageNumSum "3" sets totalPages to 3, and that total then limits
                // later requests.
                if(ps!=null && !ps.equals("")){
                    totalPages=  Integer.parseInt(ps);
                }

                // Only RespCode "000000" takes the data branch; any other code shows an error
                // dialog built from the response.
                if (rs.equals("000000")) {


                     // With totalPages 3, the fourth request has pageNum 4 > 3, so only the
                     // finished message is shown and no rows are added.
                     if (pageNum > totalPages) {
                        CommonUtils.showMessage(context, "数据加载完毕");
                    }
                    else {
                        for (int i = 0; i < data.length(); i++) {
                            // Each array element is copied into a fresh JSONObject through its
                            // string form before its fields are read.
                            JSONObject msgTemp = new JSONObject(data.getJSONObject(
                                    i).toString());
                            String group = msgTemp.optString("id");
                            String groupName = msgTemp.optString("nm");
                            String adress = msgTemp.optString("ad");
                            String ot = msgTemp.optString("ot");
                            String at = msgTemp.optString("at");
                            String stall = msgTemp.optString("tc");
                            String amount = msgTemp.optString("lc");
                            String borrowings = msgTemp.optString("rc");
                            String distance = msgTemp.optString("distance");
//                        ot longitude
//                        at latitude
                            JSONObject msgNice = new JSONObject();
                            msgNice.put("tv_group", groupName);
                             msgNice.put("tv_amount", amount);
                            msgNice.put("tv_stall", stall);
                            // For example, distance "350" is shown as "距离大约为：350米".
                            msgNice.put("tv_distance", "距离大约为：" + distance + "米");
                            // On Android, optString returns the text "null" for a JSON null, so
                            // that case is blanked instead of shown.
                            if(adress.equals("null")){
                                adress = "";
                            }
                            msgNice.put("tv_address", adress);


                            items.add(msgNice.toString());



                        // Runs once per added row; the first call builds the adapter and later
                        // calls only refresh it.
                        refreshList();
                    }

                    }
                } else {
                    CommonUtils.showErrorDialog(context, jsonObject, null);
                }

            }
        }, new JsonHandler() {
            @Override
            public void execute(JSONObject jsonObject) throws Exception {
                CommonUtils.showErrorDialog(context, jsonObject, null);
            }
        }, maskDialog);
    }
    /**
     * Sets the listener before the options and starts the client before the permission check, so
     * fixes can arrive while the permission prompt or GPS dialog is still on screen.
     */
    public   void startLocation() {


        locationClient = new com.amap.api.location.AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);
        //设置定位回调
        locationClient.setLocationListener(new com.amap.api.location.AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                if (aMapLocation != null) {
                    // An error code of 0 takes the success path; every other code only logs
                    // ErrCode and errInfo.
                    if (aMapLocation.getErrorCode() == 0) {
                        // 读取定位结果的各项信息，结果未使用
                        aMapLocation.getLocationType();
                        // The coordinates are kept as decimal strings because loadPage puts them
                        // straight into the request map.
                        String lati = String.valueOf(aMapLocation.getLatitude());
                        String longi = String.valueOf(aMapLocation.getLongitude());
                        aMapLocation.getAccuracy();
                        //获取定位时间
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date1 = new Date(aMapLocation.getTime());
                        df.format(date1);
                        aMapLocation.getAddress();
                        aMapLocation.getCountry();
                        aMapLocation.getProvince();
                        aMapLocation.getCity();
                        aMapLocation.getDistrict();
                        aMapLocation.getStreet();
                        aMapLocation.getStreetNum();
                        aMapLocation.getCityCode();
                        aMapLocation.getAdCode();
                        MyLocationStyle myLocationStyle = new MyLocationStyle();
                        myLocationStyle.a(2000L);
                        myLocationStyle.c(6);
                        latitude = lati;
                        longitude = longi;
                        // 首次取得位置后只加载一次列表
                        if(latitude!=null && longitude!= null && !latitude.equals("") && !longitude.equals("")){
                            if(!locationNeeded){
                                // If GPS is off, locationNeeded stays false and each later fix
                                // tries again, so the list loads once the user turns GPS on.
                                if (ScreenUtil.isGpsEnabled(BranchBicycle.this)) {
                                if (ScreenUtil.isGpsEnabled(BranchBicycle.this)) {
                                    loadPage(BranchBicycle.this);
                                    locationNeeded = true;
                                }

                                }
                            }
                        }
                        myLocationStyle.a(true);
                    }
                    else {
                        //定位失败时，通过ErrCode（错误码）和errInfo确定原因
                        Log.e("AmapError","location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }

                }

            }
        });
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Repeated fixes every 2000 ms keep the coordinates current; only the first qualifying one
        // starts a load.
        locationOption.setInterval(2000L);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

        com.karumi.dexter.Dexter.withActivity(this).withPermission("android.permission.ACCESS_COARSE_LOCATION").withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                // Once permission is granted, a disabled GPS provider brings up a one-button
                // dialog instead of loading.
                final LocationManager locationManager = (LocationManager) BranchBicycle.this.getSystemService(Context.LOCATION_SERVICE );
                if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    final b_2 dialog = DialogUtils.createTitledDialog((Context) BranchBicycle.this,"此功能需要开启GPS，请打开");
                    ((b_2)dialog.g(1)).a(new String[]{"确定"});
                    dialog.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2(){

                        @Override
                        public void onBtnClick() {
                            // Opens the system location settings with request code 0; the location
                            // client keeps running, so the next fix after GPS is enabled starts
                            // the first load.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                            dialog.dismiss();
                        }


                    }});

                    dialog.show();

                }
            }

            @Override
            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse permissionDeniedResponse) {
                // Without the permission the screen closes through ActivityStackManager's animated
                // finish.
                ActivityStackManager.finishActivityWithAnim(BranchBicycle.this);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permissionRequest, PermissionToken token) {
                // Continues the request directly, so the system permission prompt appears without
                // an extra rationale screen.
                token.continuePermissionRequest();
            }
        }).check();


    }



        /**
         * Clears the coordinates and destroys the location client so that no more fixes are
         * delivered after the activity is gone.
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();
            latitude = "";
            longitude = "";

            //销毁定位客户端
            if(locationClient!=null){
                locationClient.onDestroy();
            }
        }

}
