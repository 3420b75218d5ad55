/*
 * Shows one or more service branches as markers on an AMap map and the device's own position, and
 * offers car navigation and a phone call to a branch. onCreate first builds the views, map and a
 * location client polling every 2000 ms, then checks the six needed permissions. Once they are
 * granted, either at once or in onRequestPermissionsResult, loadBranchData reads the branches from
 * the intent, places markers and wires the navigation actions. Location updates start only while
 * GPS is on, and onResume restarts them after loadBranchData has run. In "list" mode each location
 * fix can add the branch marker once more, after a delay.
 */
package com.melvitix.iap.ui.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.f;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.cn.tzsmk.R;
import com.melvitix.iap.ui.IAPRootActivity;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.DialogUtils;
import com.melvitix.iap.view.PhoneDialogFragment;
import com.flyco.dialog.d.b_2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网点查询详情
 */
public class LocationActivity extends IAPRootActivity implements ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener,AMapLocationListener
{

  /*
   * 定位相关属性变量
   * */
  private AMapLocationClientOption locationOption = null;
  /**
   * Created in initViews, started by loadBranchData and onResume, and destroyed in onDestroy.
   */
  private AMapLocationClient locationClient;
  
  private MapView mapView;
  private TextView addressView;
  private TextView phoneView;
  private TextView nameView;
  private TextView infoText;
  private TextView titleView;
  
  private LinearLayout callPhoneLayout;
  private LinearLayout navigationLayout;
  /**
   * Guards the delayed marker in onLocationChanged so that repeated fixes, one about every 2000
   * ms, add it only once.
   */
  private boolean markerAdded = false;
  /**
   * Any entry that is not granted, or that needs a rationale, is requested again; data loads only
   * when every requested one is granted.
   */
  protected String[] needPermissions = {
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.ACCESS_WIFI_STATE,
           Manifest.permission.CHANGE_WIFI_STATE};
  private boolean isNeedCheck = true;
  /**
   * Used both for the permission request and for opening the GPS settings screen;
   * onRequestPermissionsResult acts only on the permission result.
   */
  private static final int REQUEST_CODE = 0; // 请求码
  private AMap aMap;
  private View contentView;
  private f.a_2 mapInitListener;
  /**
   * Overwritten for each branch in loadBranchData, so after the loop these hold the last branch's
   * position, which the navigation button and the delayed marker read.
   */
  private double destLatitude,destLongitude;
  private String branchName,branchAddress,branchPhone;
  /**
   * Zero until the first successful fix; used as the start point of the navigation URLs.
   */
  private double currentLatitude,currentLongitude;
  private LinearLayout messageLayout;
  private double latitudeBackup,longitudeBackup;
  private String sign,telephone;
  private String pendingName;
  /**
   * Set by loadBranchData so that onResume restarts location only after permissions were granted
   * and the data was loaded.
   */
  private boolean initialized = false;
  private boolean permissionGranted = true;//权限允许标识

  @Override
  protected boolean shouldShowTitleBar() {
    return false;
  }

  @Override
  protected int getLayoutId(){
    return R.layout.activity_location;
  }

  @Override
  protected void initTitleBar(){
    getTitleBar().showHeaderRoot();
    getTitleBar().setCenterTitleText("网点详情");
    getTitleBar().showHeaderRoot();
    getTitleBar().setLeftBack(this);
  }

  /**
   * Left empty; the real setup is the overload below that takes the saved state, called from
   * onCreate.
   */
  @Override
  protected void initViews(){

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before the permission check, because loadBranchData uses the map, the location
    // client and these views.
    initViews(savedInstanceState);

    checkAndRequestPermissions(needPermissions);
  }

  private void initViews(Bundle savedInstanceState){
     callPhoneLayout = (LinearLayout) findViewById(R.id.call_phone);
     navigationLayout = (LinearLayout) findViewById(R.id.navigation_layout);
     addressView = (TextView)findViewById(R.id.address);
     phoneView = (TextView)findViewById(R.id.phone_number);
     messageLayout = (LinearLayout) findViewById(R.id.message_layout);
     nameView = (TextView)findViewById(R.id.name);
     titleView = (TextView) findViewById(R.id.title);
     mapView = (MapView)findViewById(R.id.map);
     infoText = (TextView)findViewById(R.id.text);


    mapView.a(savedInstanceState);
    // The map object is taken after the MapView has received the saved state; markers, camera
    // moves and the location style are all applied to it.
    aMap = mapView.getMap();


    locationClient = new AMapLocationClient(this);
    //设置定位参数
    locationOption = new AMapLocationClientOption();
    locationOption.setNeedAddress(true);
    // 设置定位监听
    locationClient.setLocationListener(this);
    // 设置定位模式为高精度模式
    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    // Continuous updates every 2000 ms, so onLocationChanged runs repeatedly while location is
    // started.
    locationOption.setInterval(2000L);
    // 设置定位参数
    locationClient.setLocationOption(locationOption);

    callPhoneLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          showCallDialog(LocationActivity.this);
      }
    });

    // Only shows a prompt when GPS is off; location is started later by loadBranchData or
    // onResume.
    promptEnableGps();

  }

  private void onMarkerInfoClick(Marker marker, View view) {
  }

  @Override
  public void onLocationChanged(AMapLocation aMapLocation) {
    if (aMapLocation != null) {
      // Error code 0 means a valid fix; any other code is only logged and the stored position
      // stays as it was.
      if (aMapLocation.getErrorCode() == 0) {
        aMapLocation.getLocationType();
        currentLatitude = aMapLocation.getLatitude();
        currentLongitude = aMapLocation.getLongitude();
        aMapLocation.getAccuracy();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
        String date = df.format(new Date(aMapLocation.getTime()));
        aMapLocation.getAddress();
        aMapLocation.getCountry();
        aMapLocation.getProvince();
        aMapLocation.getCity();
        aMapLocation.getDistrict();
        aMapLocation.getStreet();
        aMapLocation.getStreetNum();
        aMapLocation.getCityCode();
        aMapLocation.getAdCode();


        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类

        myLocationStyle.a(2000L);
        myLocationStyle.c(6);

        myLocationStyle.a(true);
        aMap.b(true);
        aMap.setMyLocationStyle(myLocationStyle);
        // 列表进入时只延迟添加一次网点标注
        if(!markerAdded&&sign.equals("list")){
          markerAdded = true;
          mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
              Marker marker = aMap.addMarker(new MarkerOptions()
                      .position(new LatLng(destLatitude, destLongitude)).a(true));
              marker.a(branchName);
              marker.b(branchAddress);
              marker.l();
              // Target is the branch, zoom 18, tilt 0 and bearing 0.
              CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(destLatitude, destLongitude),18 ,0,0));
              aMap.a(cameraUpdate);
            }
          },1300);

        }


      } else {
        //显示错误信息，ErrCode是错误码，errInfo是错误信息
        Log.e("AmapError", "location Error, ErrCode:"
                + aMapLocation.getErrorCode() + ", errInfo:"
                + aMapLocation.getErrorInfo());
      }
    }
  }


  @Override
  public void onClick(View v) {
    v.getId();
  }

  /**
   * Releases the map view and the location client after the base class has run its destroy step.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mapView != null)
    {
      mapView.c();
    }
    //销毁定位客户端
    if (null != locationClient) {
      locationClient.onDestroy();
    }

  }


  /***
   * 检测系统要求申请的权限
   * */
    private void checkAndRequestPermissions(String... neededPermissions)
    {
      final List<String> denyList = filterDeniedPermissions(neededPermissions);
      if (denyList == null || denyList.size() <= 0)//已经有了所需要的权限
      {
        loadBranchData();
        return;
      }
      String[] permiStrings = denyList.toArray(new String[denyList.size()]);
      ActivityCompat.requestPermissions(this, permiStrings, REQUEST_CODE);
    }


    /***
     * 获取尚未提供的权限列表
     * */
    private List<String> filterDeniedPermissions(String[] permissions)
    {
      List<String> deniedPermissionList = new ArrayList<String>();
      for (String permission : permissions)
      {
        final int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);//是否需要显示权限说明
        // A permission counts as missing when it is not granted or when the system asks for a
        // rationale for it.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED || showRationale)
        {
          deniedPermissionList.add(permission);
        }
      }

      return deniedPermissionList;
    }


  /***
   * 检测允许的权限
   * */
  private boolean allGranted(int[] grantResults)
  {
    // An empty result array yields true.
    for (int i = 0; i < grantResults.length; i++)
    {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
      {
        return false;
      }
    }

    return true;
  }

    /***
     * 授权检测的回调
     * */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE://检测0的授权
        // A single refusal shows the dialog and skips loading; all granted loads the branch data.
        if (!allGranted(grantResults))//是否有未允许的授权返回
        {
          showPermissionDeniedDialog();//显示提示框
          permissionGranted = false;
        }else{
          loadBranchData();
        }
     
        break;
      default:
        break;
    }
  }

  private void loadBranchData(){
    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    // Set before the GPS check so that, if GPS is off now, onResume starts location once the user
    // returns with GPS enabled.
    initialized = true;

    // Location updates are started only if the GPS provider is on at this moment. onResume
    // repeats this check once this method has run.
    if(gps){
      locationClient.startLocation();
    }

    String dataMap = getIntent().getStringExtra("dataMap");
    sign = getIntent().getStringExtra("sign");
    // In list mode the detail panel is shown and filled from the single-branch JSON in "dataList";
    // the JSON keys must match exactly, including "branchAdress".
    if (sign.equals("list")){
      messageLayout.setVisibility(View.VISIBLE);
      String information = getIntent().getStringExtra("dataList");
      try {
        JSONObject temp = new JSONObject(information);
        String address = temp.optString("branchAdress");
        telephone = temp.optString("telephone");
        String name = temp.optString("branchName");
        String branchInfo = temp.optString("branchInfo");
        infoText.setText(branchInfo);
        titleView.setText(name);
        addressView.setText(address);
        phoneView.setText(telephone);
        nameView.setText(name);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    try {
      // Each element of "dataMap" is one branch; it is turned back into text and parsed again as
      // an object.
      final JSONArray temp = new JSONArray(dataMap);


      for (int i = 0; i < temp.length(); i++)
      {
        final JSONObject object = new JSONObject(temp.get(i).toString());
        branchName = object.optString("branchName");
        branchAddress = object.optString("branchAdress");
        branchPhone = object.optString("telephone");

        String longitude = object.optString("longitude");
        String latitude = object.optString("latitude");
        // Reset for each branch so that an empty coordinate gives 0 instead of the previous
        // branch's value.
        destLatitude = 0;
        destLongitude = 0;
        if(!TextUtils.isEmpty(latitude))
        {
          // Only "N" is stripped from latitude and only "E" from longitude, so "30.5N" parses as
          // 30.5. Other text throws NumberFormatException, which the JSONException handler does
          // not catch.
          destLatitude = Double.parseDouble(latitude.replace("N", ""));
        }
        if(!TextUtils.isEmpty(longitude))
        {
          destLongitude = Double.parseDouble(longitude.replace("E", ""));
        }
        // One marker per branch, titled with its name and its address.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(destLatitude, destLongitude)).a(true));
        marker.a(branchName);
        marker.b(branchAddress);
        marker.l();

        // Replaced on every pass; because it reads the fields when clicked, it always navigates
        // from the latest fix to the last branch in the array.
        navigationLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Coordinates go longitude first, for example
            // from=120.1,30.2,startpoint&to=121.5,31.2,endpoint.
            String url =
                    "http://uri.amap.com/navigation?from="+currentLongitude+","+currentLatitude+",startpoint"+"&to="+
                            destLongitude+","+destLatitude+",endpoint,midwaypoint&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0";
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            startActivity(it);
          }
        });

        // Finds the destination by comparing the value from marker.i() with each branchName; with
        // duplicate names the last match wins, and with no match the coordinates in the URL stay
        // empty.
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(Marker marker) {
            String title = marker.i();
            String longitudeTemp = "";
            String latitudeTemp = "";
            for(int i = 0; i < temp.length(); i++){
              try{
                JSONObject object = new JSONObject(temp.getJSONObject(i).toString());
                String name = object.optString("branchName");
                if(title!=null&&title.equals(name)){
                  longitudeTemp = object.optString("longitude").replace("E", "");
                  latitudeTemp = object.optString("latitude").replace("N", "");
                }
              }catch (JSONException e){
                e.printStackTrace();
              }
            }
            String url =
                    "http://uri.amap.com/navigation?from="+currentLongitude+","+currentLatitude+",startpoint"+"&to="+
                            longitudeTemp+","+latitudeTemp+",endpoint,midwaypoint&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0";
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(url));
            startActivity(it);
            // Returning false leaves the click unconsumed, so the map's own marker handling still
            // runs after the navigation intent starts.
            return false;
          }
        };
        // Set on every pass, but each listener searches the same array, so the last one set
        // behaves like the others.
        aMap.setOnMarkerClickListener(markerClickListener);//添加标注点击事件

        // The camera moves to each branch in turn and ends on the last one.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(destLatitude, destLongitude),18 ,0,0));
        aMap.a(cameraUpdate);

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restarts location after the user comes back, for example from the GPS settings, but only
    // once the data has loaded and GPS is on.
    if (initialized) {
      LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        locationClient.startLocation();
      }
    }
  }


  /***
   * 没有给予该应用所需的权限
   * */
  private void showPermissionDeniedDialog()
  {
    // Cannot be cancelled: "取消" closes the activity, while "确定" only closes the dialog and leaves
    // the map without branch data.
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle("提示");
    dialog.setMessage("定位所需权限被禁止,该功能无法使用\n如要使用,请前往设置进行授权");
    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        finish();
      }
    });
    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
      }
    });
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * GPS未开启时提示用户前往设置打开
   */
  public void promptEnableGps() {
    // Opens the system location settings from the dialog button; a return with GPS enabled is
    // handled by onResume.
    LocationManager locationManager
            = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    if (gps) {
      //已开启
    }else{
      b_2 dialog = DialogUtils.createTitledDialog(LocationActivity.this, "此功能需要开启GPS，请打开");

      ((b_2) dialog.g(1)).btnText(new String[]{"确定"});
      dialog.setOnBtnClickL(new OnBtnClickL[]{
              new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                  Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                  startActivityForResult(intent, REQUEST_CODE);
                  dialog.dismiss();
                }
              }
      });
      dialog.show();
    }
  }





  /**
   * The context must be an Activity. Dexter checks CALL_PHONE, a denial does nothing, and a
   * rationale request simply continues without explaining.
   */
  public static void callPhone(final Context context, final String phone) {

    Dexter.withActivity((Activity) context).withPermission(Manifest.permission.CALL_PHONE).withListener(new PermissionListener() {
      @Override
      public void onPermissionGranted(PermissionGrantedResponse response) {
        startCallIntent(context, phone);
      }

      @Override
      public void onPermissionDenied(PermissionDeniedResponse response) {

      }

      @Override
      public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        token.continuePermissionRequest();
      }
    }).check();
  }

  /**
   * A SecurityException from starting the call is caught and only printed.
   */
  private static void startCallIntent(final Context context, final String phone){
    try {
      Intent intent = new Intent(Intent.ACTION_CALL);
      intent.setData(Uri.parse("tel:" + phone));
      ActivityStackManager.startActivityWithAnim((Activity) context, intent);
    } catch (SecurityException e) {
      e.printStackTrace();
    }
  }

  private void showCallDialog(final Context context){
    // Only the first number is used when several are joined with "、"; for example
    // "0571-1111、0571-2222" gives "0571-1111".
    final String phone = phoneView.getText().toString().split("、")[0];
    final PhoneDialogFragment dialog = PhoneDialogFragment.create();
    dialog.setMessage(phone);
    dialog.setLeftListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (dialog != null && dialog.isVisible()) {
          dialog.dismiss();
        }
      }
    });
    // The right button places the call and then closes the dialog, and the left button only closes
    // it.
    dialog.setRightListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callPhone(context, phone);
        if (dialog != null && dialog.isVisible()) {
          dialog.dismiss();
        }
      }
    });
    dialog.show(((Activity) context).getFragmentManager(), "tel_dialog");
  }
}
