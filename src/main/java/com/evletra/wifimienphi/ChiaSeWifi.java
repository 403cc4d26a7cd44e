/*
 * Lets the user share a Wi-Fi network with a server, sending its name, password and address
 * together with coordinates. The name is prefilled from the currently connected network, and the
 * coordinates and address come from the launching intent's extras. The share button checks the
 * input and then calls requestData, which queues a Volley POST on the queue created in onCreate. A
 * JSON reply whose status is true closes the screen with result code 1; any other outcome shows a
 * message through showMes. The queue is stopped in onDestroy.
 */
package com.evletra.wifimienphi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evletra.wifimienphi.Include.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class ChiaSeWifi extends AppCompatActivity {

    public  FrameLayout llback;
    public EditText edtenwifi, edmatkhauwifi, eddiachi;
    public Button btchiase;
    public ImageButton btback;
    public ProgressBar loading;
    public LinearLayout blockloi;
    public TextView tvloi;

    private Bundle extras;

    /**
     * Both stay 0 when the intent carries no extras, and the share handler treats 0,0 as an
     * unknown location.
     */
    public double lat=0,lng=0;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chia_se_wifi);
        queue = Volley.newRequestQueue(this);

        llback = (FrameLayout)findViewById(R.id.blockLeft);
        btback = (ImageButton)findViewById(R.id.btBack);
        loading = (ProgressBar)findViewById(R.id.loadingPanel);
        edtenwifi = (EditText)findViewById(R.id.ed_tenwifi);
        edmatkhauwifi = (EditText)findViewById(R.id.ed_matkhauwifi);
        eddiachi = (EditText)findViewById(R.id.ed_diachi);
        btchiase = (Button)findViewById(R.id.btn_chiase);
        blockloi = (LinearLayout) findViewById(R.id.blockLoi);
        tvloi = (TextView)findViewById(R.id.tv_Loi);




        // This is only a starting value, and the user may edit it before sharing.
        edtenwifi.setText(Global.getCurrentSsid(this)); //Lấy luôn tên wifi đang kết nối làm tên

        // If the address lookup throws, lat and lng have already been assigned, so sharing can
        // still go ahead with the address field left as it was.
        try {
            extras = getIntent().getExtras();
            if (extras != null) {
                lat = extras.getDouble("EX_LAT");
                lng = extras.getDouble("EX_LNG");

                eddiachi.setText(Global.getDiaChi(this, lat, lng));
            }
        }
        catch (Exception e)
        { showMes("Không xác định được địa chỉ."); }



        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tapping the surrounding left block has the same effect as tapping the back button.
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btback.performClick();
            }
        });

        btchiase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tenWifi = edtenwifi.getText().toString();
                String mkWifi = edmatkhauwifi.getText().toString();
                String diachiWifi = eddiachi.getText().toString();

                // A name made only of spaces counts as empty, because "  " trims to "".
                if (tenWifi.trim().equalsIgnoreCase("") || tenWifi == null){
                    showMes("Thông tin còn trống, vui lòng nhập đủ");
                }
                else
                {
                    // Only the exact point 0,0 is refused. For example, lat 10.7 with lng 0 is
                    // still sent.
                    if (lat != 0 || lng != 0)
                    requestData(lat, lng, tenWifi, mkWifi, diachiWifi);
                    else
                        showMes("Không xác định được địa chỉ.");
                }


            }
        });
    }


    /**
     * Every value travels in the query string and the POST body stays empty. Uri.encode keeps
     * spaces, '&' and '=' in the name, password or address from splitting parameters, and the
     * doubles are appended in their default string form.
     */
    private void requestData(double latitude, double longitude, String tenwifi, String matkhauwifi, String diachiwifi) {
        String url = Global.server + "chiasewifi.aspx?token="+ "YOUR_API_TOKEN"+"&latitude="+latitude+"&longitude="+longitude+"&ten="+Uri.encode(tenwifi)+"&mk="+
                Uri.encode(matkhauwifi)+"&diachi="+Uri.encode(diachiwifi);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object with a boolean "status" and a string
                            // "msg". A missing key or a body that is not JSON throws JSONException
                            // and leads to the generic message.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean status = jsonObject.getBoolean("status");
                            String msg = jsonObject.getString("msg");


                            if (status) {
                                // Result code 1 together with the launching intent tells the
                                // caller that the share succeeded.
                                Intent intent = getIntent();
                                setResult(1, intent);
                                finish();
                            }
                            else
                            {   showMes(msg); }
                        } catch (JSONException e) {
                            showMes("Ứng dụng xảy ra lỗi không xác định, xin vui lòng khởi động lại ứng dụng.");
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Every network or HTTP failure that Volley reports ends up with this same
                        // generic message.
                        showMes("Ứng dụng xảy ra lỗi không xác định, xin vui lòng khởi động lại ứng dụng.");

                    }
                }
        );
        int socketTimeout = 0;//0 seconds
        // The retry count and backoff multiplier are Volley's defaults, and only the timeout is
        // set here.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }


    @Override
    protected void onDestroy() {
        // This stops the dispatch threads of the queue created in onCreate.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller Android's default cancelled result.
        finish();
    }

    /**
     * Each call schedules its own hide after 8000 ms, and an earlier pending hide still fires. For
     * example, a second message shown 5 s after the first disappears after only 3 s.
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
