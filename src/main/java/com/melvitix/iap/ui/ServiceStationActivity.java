/*
 * Lists the service branches returned by transaction 1037 and opens LocationActivity for the map.
 * loadStations parses each branch in the response into three collections filled in the same order:
 * stations feeds NetworkPictureAdapter for the rows, listDataArray holds each row's text details
 * and mapDataArray its coordinates. A row tap sends LocationActivity the whole map array reordered
 * around that row, plus the row's details. The map button sends the array as received. The class
 * also holds helpers that decode a Base64 or URL image into a Bitmap, build a filter popup under
 * the header and set window dimming.
 */
package com.melvitix.iap.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.NetworkPicture.ImageInfo;
import com.melvitix.iap.ui.NetworkPicture.NetworkPictureAdapter;
import com.melvitix.iap.ui.location.LocationActivity;
import com.melvitix.iap.utils.AppTransUtils;
import com.melvitix.iap.utils.ActivityStackManager;
import com.melvitix.iap.utils.Base64Codec;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.JsonHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStationActivity extends IAPRootActivity implements View.OnClickListener {

    private LinearLayout allAreaLayout;
    private LinearLayout nodeTypeLayout;
    private LinearLayout mapLayout;
    /**
     * Created anew on each showPopupWindow call.
     */
    private PopupWindow popupWindow;
    private LinearLayout anchorLayout;
    private ImageView arrowImage;
    private ImageView arrow2Image;
    private ListView listView;

    /**
     * stations, listDataArray and mapDataArray share one index per branch, which onItemClick
     * relies on to match a tapped row to its data.
     */
    private List<ImageInfo> stations;
    private ImageInfo station;
    private NetworkPictureAdapter stationAdapter;
    private ListView stationListView;

    /**
     * Per branch: name, address, telephone, longitude and latitude, sent to LocationActivity as a
     * JSON string.
     */
    JSONArray mapDataArray = new JSONArray();
    /**
     * Per branch: address, telephone, name and info; a row tap sends only the tapped entry.
     */
    JSONArray listDataArray = new JSONArray();

    @Override
    protected boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_station;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().showHeaderRoot();
        getTitleBar().setCenterTitleText("服务网点");
        getTitleBar().hideRightImage();
        getTitleBar().setLeftBack(this);
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    private void bindViews() {
          allAreaLayout = (LinearLayout) findViewById(R.id.all_area);
          nodeTypeLayout = (LinearLayout) findViewById(R.id.node_type);
          mapLayout = (LinearLayout) findViewById(R.id.ll_map);
          anchorLayout = (LinearLayout) findViewById(R.id.layout);
          arrowImage = (ImageView) findViewById(R.id.arrow);
          arrow2Image = (ImageView) findViewById(R.id.arrow2);


          allAreaLayout.setOnClickListener(this);
          nodeTypeLayout.setOnClickListener(this);
          mapLayout.setOnClickListener(this);

          listView = (ListView) findViewById(R.id.list);
          // The adapter is attached inside the success handler, so the list stays empty until the
          // response has been parsed.
          loadStations(this, listView);

          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                  // Starts as an empty object, so when pos has no entry and getJSONObject throws,
                  // dataList is sent as {}.
                  JSONObject  listJsonObject = new JSONObject();
                  try {
                      listJsonObject = listDataArray.getJSONObject(pos);
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                  Intent intent = new Intent(ServiceStationActivity.this, LocationActivity.class);
                  JSONObject jsonObject = null;
                  // If the lookup below throws, dataMap stays the field itself, not reordered.
                  JSONArray dataMap = mapDataArray;
                  try {
                      jsonObject = mapDataArray.getJSONObject(pos);
                      // Round-tripping through toString gives an independent copy, so removing and
                      // re-appending here never reorders mapDataArray for later taps or the map
                      // button. For example, [A, B, C] with pos 0 yields [B, C, A].
                      dataMap = new JSONArray(mapDataArray.toString());
                      dataMap.remove(pos);
                      dataMap.put(jsonObject);
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                  // dataMap carries every point with the tapped one last (LocationActivity centres
                  // and navigates on its last point), dataList the tapped one, and sign tells
                  // LocationActivity this came from the list ("map" comes from the button).
                  intent.putExtra("dataMap", dataMap.toString());
                  intent.putExtra("dataList", listJsonObject.toString());
                  intent.putExtra("sign", "list");
                  ActivityStackManager.startActivityWithAnim(ServiceStationActivity.this, intent);
              }
          });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_map:
                Intent intent = new Intent(this, LocationActivity.class);
                // The map button sends every point in response order and no dataList; sign "map"
                // sets it apart from a row tap.
                intent.putExtra("dataMap", mapDataArray.toString());
                intent.putExtra("sign", "map");
                ActivityStackManager.startActivityWithAnim(this, intent);
                break;
            default:
                break;
        }
    }

    private void loadStations(final Context context, final ListView listView) {
       // The mask dialog shown here is handed to sendTransaction along with both handlers.
       showMaskDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("TransCode", "1037");
        AppTransUtils.sendTransaction(context, 0, map,
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject respJson) throws Exception {
                        // getJSONArray throws JSONException when AppBranchList is missing or not
                        // an array, which leaves execute before any adapter is set.
                        JSONArray serviceAreaListArray = respJson.getJSONArray("AppBranchList");
                        stations = new ArrayList<>();
                        for (int i = 0; i < serviceAreaListArray.length(); i++) {
                            // optString returns "" for absent keys, so a branch with missing
                            // fields still gets an entry in all three collections and the indexes
                            // stay aligned.
                            JSONObject json = new JSONObject(serviceAreaListArray.get(i).toString());
                            String branchName = json.optString("branchName");
                            String branchAdress = json.optString("branchAdress");
                            String branchView = json.optString("branchView");
                            String longitude = json.optString("longitude");
                            String latitude = json.optString("latitude");
                            String telephone = json.optString("telephone");
                            String branchInfo = json.optString("branchInfo");
                            JSONObject listObject = new JSONObject();
                            listObject.put("branchName", branchName);
                            listObject.put("branchAdress", branchAdress);
                            listObject.put("telephone", telephone);
                            listObject.put("longitude", longitude);
                            listObject.put("latitude", latitude);

                            JSONObject json2 = new JSONObject();
                            json2.put("branchAdress", branchAdress);
                            json2.put("telephone",telephone);
                            json2.put("branchName", branchName);
                            json2.put("branchInfo", branchInfo);
                            // Both arrays are appended in the same iteration as stations below,
                            // which keeps index i equal across all three.
                            listDataArray.put(json2);
                            mapDataArray.put(listObject);

                            // ImageInfo fields are filled as they stand: path with the branch
                            // name, name with the address, url with branchView.
                            station = new ImageInfo();
                            station.path = branchName;
                            station.name = branchAdress;
                            station.url = branchView;
                            stations.add(station);
                        }
                        // Looks up the same R.id.list view that bindViews already stored in
                        // listView.
                        stationListView = (ListView) findViewById(R.id.list);
                        stationAdapter = new NetworkPictureAdapter(ServiceStationActivity.this, stations);
                        stationListView.setAdapter(stationAdapter);
                    }
                },
                new JsonHandler() {
                    @Override
                    public void execute(JSONObject error) throws Exception {
                        CommonUtils.showErrorDialog(context, error, null);
                    }
                }, maskDialog);
    }
    /**
     * Returns null when decoding throws or when BitmapFactory cannot turn the bytes into an image;
     * the exception is swallowed.
     */
    public static Bitmap decodeBase64Bitmap(String base64String)   {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64Codec.decode(base64String);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Opens an HttpURLConnection and decodes the response stream into a Bitmap on the calling
     * thread. A malformed URL or an I/O error is printed and yields null.
     */
    public Bitmap loadBitmapFromUrl(String urlString) {
        URL url;
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure paths, closing the stream before disconnecting.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Inflates popuplayout into a focusable, full-width popup and routes its four option views to
     * this activity's onClick.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(ServiceStationActivity.this).inflate(R.layout.popuplayout, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);

        TextView allAreaText = (TextView) contentView.findViewById(R.id.pop_all);
        TextView allServiceText = (TextView) contentView.findViewById(R.id.pop_service);
        TextView autoServiceText = (TextView) contentView.findViewById(R.id.pop_service2);
        TextView countryServiceText = (TextView) contentView.findViewById(R.id.pop_service3);
        allAreaText.setOnClickListener(this);
        allServiceText.setOnClickListener(this);
        autoServiceText.setOnClickListener(this);
        countryServiceText.setOnClickListener(this);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_service_station, null);
        // Placed directly below anchorLayout.
        popupWindow.showAsDropDown(anchorLayout);
        // Dismissing the popup resets arrow2Image to arrow_down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow2Image.setImageResource(R.drawable.arrow_down);
            }
        });
    }
    /**
     * Ignores values outside 0 to 1. A value of 1.0 clears FLAG_DIM_BEHIND and any lower value
     * sets it, so 0.5 sets the window alpha to 0.5 and turns on dimming behind it. Changes apply
     * only once they are passed back through setAttributes.
     */
    private void setWindowAlpha(float alpha) {
        if (alpha < 0.0f || alpha > 1.0f) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }
}
