/*
 * onCreate builds the tab pager, registers for MediaService status broadcasts and sends one
 * request for the stream URL JSON, in that order. onDestroy unregisters the receiver and stops the
 * request queue. A status intent carries a serialized MediaEvent under "event" and is dropped
 * while no listener is set. When the response arrives, the URLs are written into helperClass's
 * static fields and stream_urls_received is posted through NotificationCenter, so anything
 * registered under that name can use the new values.
 */
package com.brinoto.funkysx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinoto.funkysx.Fragments.CalenderFragment;
import com.brinoto.funkysx.Fragments.HomeFragment;
import com.brinoto.funkysx.Fragments.LiveVideoFragment;
import com.brinoto.funkysx.Fragments.OffersFragment;
import com.brinoto.funkysx.Helpers.Interfaces.MediaChangesListener;
import com.brinoto.funkysx.Helpers.Media.MediaEvent;
import com.brinoto.funkysx.Helpers.Media.MediaService;
import com.brinoto.funkysx.Helpers.NotificationCenter;
import com.brinoto.funkysx.Helpers.helperClass;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

/**
 * The app's start: the four screens as tabs over a ViewPager. MediaService's ACTION_STATUS
 * broadcasts go to changesListener, which the screen that started playback sets. The stream URLs
 * in helperClass are refreshed from helperClass.streams_link_url.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The page order here must match the positions in getItem, and getCount is this array's
     * length, so adding a tab means changing both.
     */
    private static final String[] TITLES = {"Home", "Schedule", "Live Video", "Offers"};

    /**
     * There is only one listener, so whichever screen sets it last receives every status event and
     * the one before receives none.
     */
    public MediaChangesListener changesListener;
    private RequestQueue requestQueue;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (changesListener != null) {
                changesListener.mediaChanges((MediaEvent) intent.getSerializableExtra("event"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.pager);
        // The one-argument constructor keeps setUserVisibleHint calls, which HomeFragment uses.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 3, like any other position not listed, falls through to OffersFragment.
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 1:
                        return new CalenderFragment();
                    case 2:
                        return LiveVideoFragment.newInstance();
                    default:
                        return new OffersFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        registerReceiver(statusReceiver, new IntentFilter(MediaService.ACTION_STATUS));
        // The request is asynchronous, so the screens built above see helperClass's current values
        // until the response arrives.
        loadStreamUrls();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(statusReceiver);
        // requestQueue is set in loadStreamUrls, which onCreate always calls, so it is not null
        // here.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Keys are named like the helperClass fields; a missing key or a failed request keeps the
     * URL already there.
     */
    private void loadStreamUrls() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, helperClass.streams_link_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The current value is the fallback. For example, a response holding only
                // mainStreamUrl updates that field and leaves both video URLs unchanged.
                helperClass.mainStreamUrl = response.optString("mainStreamUrl", helperClass.mainStreamUrl);
                helperClass.video_stream_hq_url = response.optString("video_stream_hq_url", helperClass.video_stream_hq_url);
                helperClass.video_stream_lq_url = response.optString("video_stream_lq_url", helperClass.video_stream_lq_url);
                // Volley delivers responses on the main thread, so the Runnables registered under
                // this name run on the UI thread.
                NotificationCenter.defaultCenter().postNotification(helperClass.stream_urls_received);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Each activity instance makes its own queue; a recreated activity gets a new one, and
        // onDestroy stops the old one.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }
}
