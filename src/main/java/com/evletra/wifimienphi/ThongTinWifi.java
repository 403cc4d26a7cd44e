/*
 * Shows a shared Wi-Fi network's name and password, marks its location on a map, and connects the
 * device to it. onCreate reads the extras EX_TEN, EX_MATKHAU, EX_LAT and EX_LNG into the text
 * views and initializeMap. The connect button passes the displayed name and password to
 * ketnoiwifi. That method adds and enables a WifiConfiguration, reconnects, and checks the
 * supplicant state 10 seconds later. Errors are shown in a banner by showMes, which hides it again
 * after 8 seconds.
 */
package com.evletra.wifimienphi;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ThongTinWifi extends AppCompatActivity {

    public TextView tvten, tvmatkhau, tvloi;
    public  FrameLayout llback;
    public Button btketnoi;
    private Bundle extras;
    public ProgressBar loading;
    private GoogleApiClient mGoogleApiClient;
    public ImageButton btback;
    public LinearLayout blockloi;
    /**
     * Note that this may be null if the Google Play services APK is not available.
     */
    private GoogleMap googleMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thong_tin_wifi);

        tvten = (TextView) findViewById(R.id.tv_ten);
        tvmatkhau = (TextView) findViewById(R.id.tv_matkhau);
        btketnoi = (Button)findViewById(R.id.btnKetNoi);
        loading = (ProgressBar)findViewById(R.id.loadingPanel);
        llback = (FrameLayout)findViewById(R.id.blockLeft);
        btback = (ImageButton)findViewById(R.id.btBack);
        blockloi = (LinearLayout)findViewById(R.id.blockLoi);
        tvloi = (TextView) findViewById(R.id.tv_Loi);

        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btback.performClick();

            }
        });

        // An exception while reading the extras or setting up the map ends with the data-error
        // message. With no extras at all, the texts stay as laid out and the map is not set up.
        try {
            extras = getIntent().getExtras();
            if (extras != null) {
                tvten.setText(extras.getString("EX_TEN"));
                tvmatkhau.setText(extras.getString("EX_MATKHAU"));
                initializeMap(extras.getDouble("EX_LAT"),extras.getDouble("EX_LNG"));
            }
        }
        catch (Exception e)
        {   showMes("Wi-Fi này có lỗi dữ liệu");
        }


        btketnoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The values are read back from the text views, so connecting uses whatever
               // onCreate placed there.
               ketnoiwifi(tvten.getText().toString(),tvmatkhau.getText().toString());
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * function to load map. If map is not created it will create it for you
     * */
    private void initializeMap(double vido, double kinhdo) {
        // The map is configured only once: after googleMap is assigned, a later call with other
        // coordinates changes nothing.
        if (googleMap == null) {
            googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.map)).getMap();

            // check if map is created successfully or not
            if (googleMap == null) {
                showMes("Không khởi tạo được bản đồ.");
                return;
            }

            // The camera is centred on the network's coordinates at a fixed zoom of 16.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(vido,kinhdo)).zoom(16).build();

            googleMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
            googleMap.setMyLocationEnabled(true);
            // With rotation gestures off, the map stays north-up.
            googleMap.getUiSettings().setRotateGesturesEnabled(false);

            // The marker sits at the same point as the camera target and uses the locawifi
            // drawable.
            googleMap.addMarker(new MarkerOptions().position(new LatLng(vido, kinhdo)).icon(BitmapDescriptorFactory.fromResource(R.drawable.locawifi)));

        }
    }

    private void ketnoiwifi(String ssid, String pass)
    {
        // It is final so the delayed Runnable below can use it.
        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // The current network is dropped before the new configuration is added.
        wifiManager.disconnect();

        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID and key wrapped in double quotes, so CafeNet
        // becomes "CafeNet" with the quotes included.
        conf.SSID = "\"" + ssid + "\"";
        // A network without a password is an open one: it takes no key.
        if (pass.isEmpty())
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        else
            conf.preSharedKey = "\"" + pass + "\"";
        conf.status = WifiConfiguration.Status.ENABLED;

        // Passing true to enableNetwork also disables the other configured networks, so the device
        // attempts only this one.
        int netId = wifiManager.addNetwork(conf);
        wifiManager.enableNetwork(netId,true);

        wifiManager.reconnect();
        // The spinner stays visible while the connection attempt runs.
        loading.setVisibility(View.VISIBLE);
        // The supplicant scans and associates after reconnect(), so its state is read once that
        // has had time to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state is compared by its name, ignoring case. DISCONNECTED or SCANNING
                // counts as failure; any other state, such as ASSOCIATING or COMPLETED, keeps the
                // spinner shown.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                SupplicantState supState = wifiInfo.getSupplicantState();
                // The supplicant state is logged at error level, tagged with this activity's
                // simple class name.
                Log.e(ThongTinWifi.this.getClass().getSimpleName(), supState.toString());

                if (supState.toString().equalsIgnoreCase("DISCONNECTED") || supState.toString().equalsIgnoreCase("SCANNING"))
                {
                    hideLoading();
                    showMes("Mạng Wi-Fi không khả dụng, xin vui lòng chọn mạng khác.");
                }
                else
                    loading.setVisibility(View.VISIBLE);
            }
        }, 10000);

    }

    /**
     * It is called only on the failure path in ketnoiwifi.
     */
    public void hideLoading()
    {
        loading.setVisibility(View.GONE);
    }

    /**
     * Each call schedules its own hide after 8000 ms, so a newer message can be cleared early by
     * an older call's pending hide.
     */
    public void showMes(String message){
        tvloi.setText(message);
        blockloi.setVisibility(View.VISIBLE);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blockloi.setVisibility(View.GONE);
                tvloi.setText("");
            }
        }, 8000);
    }



}
