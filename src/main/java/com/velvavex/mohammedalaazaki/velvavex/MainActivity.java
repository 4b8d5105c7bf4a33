/*
 * Shows a one-column list of wallpapers loaded page by page from a web server, with a retry bar
 * and a banner ad. Each load starts with a check_internet_and_getdata task: it probes a socket
 * connection in the background, then checks the active network on the UI thread, and calls getdata
 * only when can_get_data allows. getdata builds the URL on a new thread and queues a Volley
 * request. The response handler groups records three to a row into list, recounts limit and allows
 * the next load. Scrolling to the last row or tapping retry starts the next load, and a result
 * from another screen reloads from offset zero.
 */
package com.velvavex.mohammedalaazaki.velvavex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Built over list itself, so each change to list below is followed by notifyDataSetChanged.
     */
    private RecycleViewAdapter recycleViewAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * The retry bar; onPostExecute shows it when either connectivity check fails and hides it
     * before a load.
     */
    private LinearLayout linearLayout;
    private TextView retry;
    private AdView mAdView;

    /**
     * Replaced by a new task for every load trigger, since an AsyncTask instance can be executed
     * only once.
     */
    private check_internet_and_getdata check_internet_and_getdata;

    /**
     * Rows of up to three wallpapers each, shared with the adapter and changed only in the Volley
     * response callback.
     */
    private List<link_id> list = new ArrayList<>();
    /**
     * Offset sent as "limit". After each parsed response it is the number of wallpapers that the
     * list's rows hold; a failed request leaves it.
     */
    private int limit = 0;
    /**
     * 0 picks the category endpoint with cat sent as "like"; any other value picks the album
     * endpoint with like sent as "like".
     */
    private int from_where = 0;
    /**
     * True when no load is pending. Cleared in onPostExecute before a request starts and set again
     * when the response arrives, parsed or not, or on a Volley error, so repeated scroll events
     * start only one request.
     */
    private boolean can_get_data=true;
    /** One queue for every page load of this screen, stopped when the screen is destroyed. */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.maintoolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.rec_show_albume);
        recyclerView.setHasFixedSize(true);

        gridLayoutManager = new GridLayoutManager(MainActivity.this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recycleViewAdapter = new RecycleViewAdapter(list, MainActivity.this, 2, "15",from_where);
        recyclerView.setAdapter(recycleViewAdapter);

        linearLayout = findViewById(R.id.lin_sanck);
        retry = findViewById(R.id.btn_retry);
        // Created before the first task runs, because getdata adds its requests to this queue.
        requestQueue = Volley.newRequestQueue(MainActivity.this);

        check_internet_and_getdata = new check_internet_and_getdata(MainActivity.this, linearLayout);
        check_internet_and_getdata.execute();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // True when the last list row is fully visible; the can_get_data check in
                // onPostExecute keeps repeated scroll events from overlapping requests, though
                // each event still starts a socket probe.
                if (gridLayoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    check_internet_and_getdata = new check_internet_and_getdata(MainActivity.this, linearLayout);
                    check_internet_and_getdata.execute();
                }
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole sequence: connectivity probe, network check, then the page
                // load.
                check_internet_and_getdata = new check_internet_and_getdata(MainActivity.this, linearLayout);
                check_internet_and_getdata.execute();
            }
        });


        ads();
    }

    /**
     * The banner is shown only after an ad loads and is hidden again on failure or close, so it
     * takes no room otherwise.
     */
    private void ads() {
        //======== start ads  ===========
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                mAdView.setVisibility(View.GONE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();


        mAdView.loadAd(adRequest);

        //======== end ads  ===========
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            getdata(data.getIntExtra("scroll", 0), 0, "", 15,true);
        } catch (Exception e) {
        }
    }


    /**
     * numsub is the record count to ask for, limits the offset, like and cat the query values, and
     * is_c marks a reload that replaces the list. The new thread only builds the URL and enqueues
     * the request; Volley delivers the callbacks on the main thread, so list and the views are
     * changed on the UI thread.
     */
    private void getdata(final int numsub, final int limits, final String like, final int cat,final boolean is_c) {
        Thread t = new Thread() {
            public void run() {
                super.run();
                try {
                    String url;
                    // A reload asks for 15 more records than numsub, one page past the saved
                    // position.
                    if (is_c){
                        if (from_where == 0) {
                             url = "http://wallpaper-server.example/php_last_v/get_cat_show_image.php?numsub=" + (numsub + 15) + "&limit=" + limits + "&like=" + cat;
                        } else {
                             url = "http://wallpaper-server.example/php_last_v/get_photos_by_albume_show_image.php?numsub=" + (numsub + 15) + "&limit=" + limits + "&like=" + like;
                        }
                    }else {
                        if (from_where == 0) {
                             url = "http://wallpaper-server.example/php_last_v/get_cat_show_image.php?numsub=" + numsub + "&limit=" + limits + "&like=" + cat;
                        } else {
                             url = "http://wallpaper-server.example/php_last_v/get_photos_by_albume_show_image.php?numsub=" + numsub + "&limit=" + limits + "&like=" + like;
                        }
                    }

                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        Log.e("JSONException", "onResponse");
                                        // Expects a top-level array whose first object holds
                                        // "All_storys"; any other shape throws JSONException,
                                        // caught below.
                                        JSONArray jsonResponse = new JSONArray(response);
                                        JSONObject objresponse = jsonResponse.getJSONObject(0);
                                        JSONArray array = objresponse.getJSONArray("All_storys");


                                        List<data> mydata = new ArrayList<>();
                                            // A reload starts at offset 0, so the old rows are
                                            // dropped before the new ones are added.
                                            if (is_c){

                                                list.clear();
                                                recycleViewAdapter.notifyDataSetChanged();
                                            }

                                        Log.e("JSONException", "data");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.getJSONObject(i);

                                            mydata.add(new data(jsonObject.getInt("id"), jsonObject.getString("link"), jsonObject.getInt("total_views"), jsonObject.getInt("cat")));


                                            // every three images form one row of the list; when the
                                            // response holds fewer than were asked for, its trailing
                                            // one or two form a last row whose empty slots have a
                                            // null link. For example, 16 of 30 records give 6 rows.
                                            if (mydata.size() == 3 || (i == array.length() - 1 && array.length() < (is_c ? numsub + 15 : numsub))) {
                                                // Slots past mydata.size() keep id 0 and a null
                                                // link, which marks them empty.
                                                int[] id = {0, 0, 0};
                                                String[] link = {null, null, null};
                                                int[] views = {0, 0, 0};
                                                int[] cat = {0, 0, 0};

                                                for (int j = 0; j < mydata.size(); j++) {
                                                    id[j] = mydata.get(j).getId();
                                                    link[j] = mydata.get(j).getLink();
                                                    views[j] = mydata.get(j).getViews();
                                                    cat[j] = mydata.get(j).getCat();
                                                }

                                                list.add(new link_id(id, link, views, 0, cat));
                                                mydata.clear();

                                            }


                                        }

                                        // Recounted from every row rather than added to, so an
                                        // append and a reload both give the next offset: 5 full
                                        // rows plus a row with one link give 16.
                                        limit = 0;
                                        for (link_id row : list) {
                                            for (String l : row.getLink()) {
                                                if (l != null) limit++;
                                            }
                                        }
                                        recycleViewAdapter.notifyDataSetChanged();
                                        if (is_c){
                                            // Each row holds three records, so row numsub/3 holds
                                            // record numsub; for example, scroll 30 scrolls to row
                                            // 10.
                                            int scroll = numsub/3;
                                            recyclerView.scrollToPosition(scroll);
                                            
                                        }
                                        // Set only after list and the adapter are updated, so the
                                        // next load sees the new limit.
                                        can_get_data=true;



                                        // Removes the loading indicator once data arrives; later
                                        // responses find no such view and skip this.
                                        if (findViewById(R.id.avi_show_img) != null && findViewById(R.id.lin_hot) != null) {
                                            ((RelativeLayout) findViewById(R.id.lin_hot)).removeView(findViewById(R.id.avi_show_img));

                                        }

                                    } catch (JSONException e) {
                                        // A parse failure still allows the next load; limit keeps
                                        // its earlier value.
                                        Log.e("JSONException", "  ::: " + e.getMessage());
                                        can_get_data=true;
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // allow the next load attempt after a failed request
                            can_get_data=true;
                        }
                    });

                    // Caching is off, so every page is fetched from the server.
                    stringRequest.setShouldCache(false);
                    requestQueue.add(stringRequest);
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }


    /**
     * Runs two checks in order: a socket probe off the UI thread, then the active network state in
     * onPostExecute, and starts a page load only when both pass.
     */
    private class check_internet_and_getdata extends AsyncTask<String, Void, Integer> {
        LinearLayout lin_snack;
        private Context c;

        public check_internet_and_getdata(Context c, LinearLayout linearLayout) {
            this.c = c;
            lin_snack = linearLayout;
        }

        /**
         * Returns true only when the active network reports CONNECTED; a missing manager or no
         * active network gives false.
         */
        public Boolean isconnect() {
            ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity != null) {

                NetworkInfo info = connectivity.getActiveNetworkInfo();

                if (info != null) {

                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        protected Integer doInBackground(String... strings) {

            // Up to three probes: the first that connects returns 0, and 1 comes back only when
            // all three fail, so 0 means reachable.
            if (soc() == 1) {
                if (soc() == 1) {
                    if (soc() == 1) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }

            } else {
                return 0;
            }


        }

        /**
         * Returns 0 when a TCP connection to the fixed address and port opens within 1500 ms, and
         * 1 on any exception, timeout included.
         */
        private Integer soc() {
            try {
                Socket sock = new Socket();
                int timeoutMs = 1500;
                sock.connect(new InetSocketAddress("8.8.8.8", 53), timeoutMs);
                sock.close();
                return 0;
            } catch (Exception e) {
                return 1;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {

            if (isconnect()) {

                // 0 from doInBackground means a probe connected.
                if (integer == 0) {
                    lin_snack.setVisibility(View.GONE);
                    // Cleared before getdata, so a second task finishing before the response
                    // arrives starts no second request.
                    if (can_get_data){
                        can_get_data=false;
                        if (from_where == 0) {
                            // Asks for a page of 15 records at the current offset; from_where
                            // decides which value fills the "like" parameter.
                            getdata(15,limit,"",15,false);
                        } else {
                            getdata(15,limit,"15",0,false);

                        }

                    }

                } else {
                    // The network reports connected but every probe failed, so the retry bar is
                    // shown.
                    lin_snack.setVisibility(View.VISIBLE);

                }

            } else {
                lin_snack.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(integer);
        }
    }

    // ================================================== menu ================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the rate item is handled here, opening the app's store listing with ACTION_VIEW;
        // every item also goes on to super.
        if (item.getItemId() == R.id.rate_items) {

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velvavex.mohammedalaazaki.velvavex"));
            startActivity(i);


        }

        return super.onOptionsItemSelected(item);
    }
    // ================================================== menu ================================

    private class data {
        /**
         * One parsed record, kept until three are grouped into a link_id row.
         */
        int id;
        String link;
        int views;
        int cat;

        public int getCat() {
            return cat;
        }

        public void setCat(int cat) {
            this.cat = cat;
        }

        public data(int id, String link, int views,int cat) {
            this.id = id;
            this.link = link;
            this.views = views;
            this.cat=cat;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }
    }
}
