/*
 * Finds shared Wi-Fi networks near the device and lists each one with its password, distance and
 * vote score. A search starts from the search button, or from onConnected when the location client
 * connects. startLocation checks the network and the GPS provider, shows a progress dialog and
 * asks the fused location provider for updates. The first fix reaches onLocationChanged, which
 * chooses between it and a GpsTracker reading, stores the point in lat/lng, sends it to the server
 * through requestdata and removes the updates. The JSON reply becomes wifiobj rows shown by the
 * Cell adapter, whose vote button calls voteRequest and flips the row once the server accepts.
 * showMes puts error text in a banner that hides itself after eight seconds.
 */
package com.evletra.wifimienphi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evletra.wifimienphi.Include.Global;
import com.evletra.wifimienphi.Include.GpsTracker;
import com.evletra.wifimienphi.Object.wifiobj;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiGanDay extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private String android_id;
    public ListView dswifi;
    public ImageButton bttimkiemwifi, btaddwifi;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Holds the status field of the latest vote reply, and is set false when that reply is not
     * valid JSON. The row is changed only while it is true.
     */
    public boolean statusvote = true;
    protected LocationRequest mLocationRequest;
    /**
     * Created in startLocation just before updates are requested, and cancelled by both listeners
     * in requestdata.
     */
    public ProgressDialog loading;
    public String msgvote;
    /**
     * Both stay 0 until the first fix, so the add screen receives 0,0 if it is opened before any
     * search has finished.
     */
    public double lat = 0, lng = 0;
    public LinearLayout blockloi;
    public TextView tvloi;
    /**
     * Replaced by a new adapter on every search reply that parses.
     */
    private Cell cell;
    private AdView mAdView;
    private RequestQueue queue;

    /**
     * Registers this activity for connection and location callbacks and builds the request with an
     * interval of thoigiancapnhat milliseconds and a fastest interval of half that. For example,
     * the value 1 gives an interval of 1 ms and a fastest interval of 1/2 = 0 through integer
     * division. connect() returns at once, and onConnected later starts a search.
     */
    public synchronized void buildGoogleApiClient(Context context, int thoigiancapnhat) {
        this.mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(thoigiancapnhat);
        mLocationRequest.setFastestInterval(thoigiancapnhat / 2);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.mGoogleApiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_gan_day);
        // Sent as devicecode in both the search and the vote request, so the server can tell which
        // device voted.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // One queue serves searches and votes and is stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        blockloi = (LinearLayout) findViewById(R.id.blockLoi);
        tvloi = (TextView) findViewById(R.id.tv_Loi);
        bttimkiemwifi = (ImageButton) findViewById(R.id.bt_timkiemwifi);
        btaddwifi = (ImageButton) findViewById(R.id.bt_addwifi);
        dswifi = (ListView) findViewById(R.id.lv_danhsach);

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        mAdView = (AdView) findViewById(R.id.adView);
        // The emulator is registered as a test device, so ads loaded there are test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);

        //region Build GoogleApiClient
        try {
            // Called with 1 so that updates come as often as the provider allows. Any exception
            // while building the client is caught and ignored.
            buildGoogleApiClient(this, 1);
        } catch (Exception ex) {
        }
        //endregion

        bttimkiemwifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results arrive later through the location and network callbacks, not from this
                // call.
                startLocation();
            }
        });

        btaddwifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), ChiaSeWifi.class);
                // Passes the point stored by the last fix, or 0,0 if no fix has arrived yet.
                intent.putExtra("EX_LAT", lat);
                intent.putExtra("EX_LNG", lng);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Request code 1 is the one that onActivityResult checks.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the add screen started in onCreate. On return the search runs again
        // whatever the resultCode, so a newly shared network can show up.
        if (requestCode == 1) {
            bttimkiemwifi.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        queue.stop();
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("Bạn muốn đóng ứng dụng?")
                .setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming ends the whole process, not only this activity. The task is
                        // first moved to the back, then the process is killed.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton("Bỏ qua", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Every connection or reconnection starts a search, so one runs as soon as the screen
        // opens, without a button press.
        startLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A successful reconnect leads back to onConnected, which starts another search.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Accuracy is a radius in metres, and a smaller value is better. With the fused fix at 30
        // m and GpsTracker at 10 m, 30 > 10 and 10 > 0, so the GpsTracker point is used. If
        // GpsTracker reports 0, the fused point is kept.
        double accu = location.getAccuracy();
        GpsTracker gps = new GpsTracker(this);
        // Prefer the GpsTracker fix when it is valid and more accurate than the fused one
        if (accu > gps.getAccuracy() && gps.getAccuracy() > 0) {
            lat = gps.getLatitude();
            lng = gps.getLongitude();
        } else {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        // The chosen fix is stored in lat/lng, so the add screen gets the same point the search
        // used.
        requestdata(String.valueOf(lat), String.valueOf(lng));
        // Removing the updates after the first fix makes each search a single reading; the next
        // search asks for updates again.
        stopLocation();
    }

    private void startLocation() {
        // The network is checked first, so with no connection only the Internet message shows and
        // the GPS check is never reached.
        if (Global.isNetworkAvailable(this)) {
            if (checkGPSProvider()) {
                // A search asked for before the location client is connected runs from
                // onConnected once it is.
                if (!mGoogleApiClient.isConnected()) {
                    // No progress dialog is shown on this path; the dialog appears when
                    // onConnected calls this method again.
                    mGoogleApiClient.connect();
                    return;
                }
                loading = ProgressDialog.show(this, "", "Vui lòng chờ trong giây lát.", true);
                LocationServices.FusedLocationApi.requestLocationUpdates(this.mGoogleApiClient, this.mLocationRequest, this);
            } else {
                showMes("Vui lòng bật định vị, để lấy toạ độ của bạn.");
            }
        } else {
            showMes("Kết nối Internet hiện không khả dụng, xin vui lòng thử lại sau.");
        }
    }

    private void stopLocation() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    private boolean checkGPSProvider() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts. With GPS off, the search is refused with the location
        // message even if other location sources are on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void requestdata(String lat, String lng) {
        // The coordinates arrive as String.valueOf of a double, for example "10.762622".
        String url = Global.server + "timkiemwifi.aspx?token=YOUR_API_TOKEN&devicecode=" + android_id + "&latitude=" + lat + "&longitude=" + lng;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A fresh list is built for every reply, so earlier results never carry
                        // over.
                        ArrayList<wifiobj> ds = new ArrayList<wifiobj>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status and msg values are not used. They act as a presence check
                            // only: if either key is missing, a JSONException skips the whole list
                            // and the old adapter stays in place.
                            jsonObject.getBoolean("status");
                            jsonObject.getString("msg");
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject row;
                                // A row with a missing or wrongly typed field is skipped alone,
                                // and the other rows are still shown.
                                try {
                                    row = data.getJSONObject(i);
                                    wifiobj obj = new wifiobj();
                                    obj.setWifiid(row.getInt("wifiid"));
                                    obj.setDiachi(row.getString("diachi"));
                                    obj.setKhoangcach(row.getInt("khoangcach"));
                                    obj.setLatitude(row.getDouble("latitude"));
                                    obj.setLongitude(row.getDouble("longitude"));
                                    obj.setMatkhau(row.getString("matkhau"));
                                    obj.setMyvote(row.getInt("myvote"));
                                    obj.setTen(row.getString("ten"));
                                    obj.setToado(row.getString("toado"));
                                    obj.setVote(row.getInt("vote"));
                                    ds.add(obj);
                                } catch (Exception ex) {
                                }
                            }
                            cell = new Cell(ds);
                            // An empty data array still installs an adapter, which clears the list
                            // on screen.
                            dswifi.setAdapter(cell);
                        } catch (JSONException e) {
                        }
                        // Placed outside the try, so the dialog closes on a parse failure as well
                        // as on success.
                        loading.cancel();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMes("Kết nối Internet hiện không khả dụng, xin vui lòng thử lại sau.");
                loading.cancel();
            }
        });
        // Initial timeout 0, with Volley's default one retry and backoff multiplier 1. The retry
        // uses the same timeout as the first try.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * The server decides whether the vote is added or removed. doivote runs only after a reply
     * whose status is true, and it runs on the main thread where Volley delivers responses.
     */
    private void voteRequest(int wifiid, final Runnable doivote) {
        String url = Global.server + "votewifi.aspx?token=YOUR_API_TOKEN&devicecode=" + android_id + "&wifiid=" + wifiid;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            statusvote = jsonObject.getBoolean("status");
                            msgvote = jsonObject.getString("msg");
                            // The row changes only once the server has taken the vote.
                            if (statusvote)
                                doivote.run();
                        } catch (JSONException e) {
                            // An unparsable reply leaves the row unchanged and shows no message.
                            statusvote = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error statusvote keeps its previous value and the row is left as it
                // was.
                showMes("Kết nối Internet hiện không khả dụng, xin vui lòng thử lại sau.");
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Adapter over the rows of one search reply. Views are recycled through convertView, so every
     * bind resets the icon, the colours, the texts and all listeners.
     */
    private class Cell extends BaseAdapter {
        private ArrayList<wifiobj> items;
        private LayoutInflater inflater = null;

        public Cell(ArrayList<wifiobj> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public wifiobj getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View vi;
            if (convertView == null) {
                // Inflated without a parent, so the layout parameters of the row's root come from
                // the ListView when the row is added.
                vi = inflater.inflate(R.layout.cell_wifiganday, null, false);
            } else {
                vi = convertView;
            }
            // Final so that the click listeners can capture this row's object. A recycled view
            // gets new listeners bound to its new item.
            final wifiobj wifi = getItem(position);
            final TextView khoangcach = (TextView) vi.findViewById(R.id.tv_khoangcach);
            TextView tenwifi = (TextView) vi.findViewById(R.id.tv_tenwifi);
            TextView matkhauwifi = (TextView) vi.findViewById(R.id.tv_matkhau);
            TextView diachiwifi = (TextView) vi.findViewById(R.id.tv_diachi);
            final TextView rank = (TextView) vi.findViewById(R.id.tv_rank);
            final ImageButton vote = (ImageButton) vi.findViewById(R.id.btrankwifi);
            final LinearLayout blockcontent = (LinearLayout) vi.findViewById(R.id.blockContent);
            LinearLayout blockthumb = (LinearLayout) vi.findViewById(R.id.blockThumb);

            blockcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getBaseContext(), ThongTinWifi.class);
                    intent.putExtra("EX_TEN", wifi.getTen());
                    intent.putExtra("EX_MATKHAU", wifi.getMatkhau());
                    intent.putExtra("EX_LAT", wifi.getLatitude());
                    intent.putExtra("EX_LNG", wifi.getLongitude());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            });

            blockthumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the thumbnail opens the same details screen as a tap on the
                    // content.
                    blockcontent.callOnClick();
                }
            });

            // A myvote of 1 marks a network this device has voted for: filled icon and dark blue
            // score. Any other value gets the empty icon and light blue.
            if (wifi.myvote == 1) {
                vote.setImageResource(R.drawable.btrankwifi_y);
                rank.setTextColor(Color.parseColor("#0082f8"));
            } else {
                vote.setImageResource(R.drawable.btrankwifi_n);
                rank.setTextColor(Color.parseColor("#9dd6f9"));
            }
            // For example, khoangcach 120 is shown as "120m", and vote 5 as "5đ".
            khoangcach.setText(wifi.getKhoangcach() + "m");
            tenwifi.setText(wifi.getTen());
            matkhauwifi.setText("Mật khẩu: " + wifi.getMatkhau());
            diachiwifi.setText(wifi.getDiachi());
            rank.setText(wifi.getVote() + "đ");

            // The vote listener is attached only if a network is available at bind time. Otherwise
            // a recycled row's listener is cleared and the banner is shown once for each row bound.
            if (Global.isNetworkAvailable(WifiGanDay.this)) {
             vote.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     voteRequest(wifi.getWifiid(), new Runnable() {
                         @Override
                         public void run() {
                             // Each accepted vote toggles the row. From myvote 1 with vote 5, the
                             // text becomes "4đ", vote is stored as 4 and myvote becomes 0; the
                             // next accepted vote brings it back to "5đ" and 1. The text is set
                             // before the stored vote changes, so it adds or subtracts one from
                             // the old value.
                             if (wifi.myvote == 1) {
                                 wifi.setMyvote(0);
                                 vote.setImageResource(R.drawable.btrankwifi_n);
                                 rank.setTextColor(Color.parseColor("#9dd6f9"));
                                 rank.setText(wifi.getVote() - 1 + "đ");
                                 wifi.setVote(wifi.getVote() - 1);
                             } else {
                                 wifi.setMyvote(1);
                                 vote.setImageResource(R.drawable.btrankwifi_y);
                                 rank.setTextColor(Color.parseColor("#0082f8"));
                                 rank.setText(wifi.getVote() + 1 + "đ");
                                 wifi.setVote(wifi.getVote() + 1);
                             }
                         }
                     });
                 }
             });
            } else {
                vote.setOnClickListener(null);
                showMes("Kết nối Internet hiện không khả dụng, xin vui lòng thử lại sau.");
            }
            return vi;
        }
    }

    /**
     * Each call posts its own hide with no earlier timer cancelled. A message shown 5 s after
     * another is therefore hidden by the first timer about 3 s later.
     */
    public void showMes(String text) {
        this.tvloi.setText(text);
        blockloi.setVisibility(View.VISIBLE);
        // The handler uses the looper of the calling thread, which here is always the main thread:
        // button clicks, list binding and Volley callbacks.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blockloi.setVisibility(View.GONE);
                tvloi.setText("");
            }
        }, 8000);
    }
}
