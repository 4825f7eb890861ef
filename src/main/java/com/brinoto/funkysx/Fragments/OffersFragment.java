/*
 * Shows a pager of offer images whose URLs are fetched as a JSON array each time the view is
 * built, with tab dots tracking the page, plus buttons that open the store page in a browser and a
 * prefilled sales email. onCreateView builds the empty list and adapter before loadData runs,
 * because the response handler appends into that same list and notifies the adapter. The Volley
 * queue created in loadData is stopped in onDestroyView, so no more requests run once the view is
 * gone.
 */
package com.brinoto.funkysx.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.brinoto.funkysx.Adapters.OffersAdapter;
import com.brinoto.funkysx.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersFragment extends Fragment {

    /**
     * Shared with the adapter: items added here show up after notifyDataSetChanged.
     */
    List<String> list;
    OffersAdapter mAdapter;
    ViewPager viewPager;
    RelativeLayout emailbtn;
    String contact;
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_offers, container, false);
        viewPager=view.findViewById(R.id.page_viwer);
        TabLayout tabLayout = view.findViewById(R.id.tabDots);
        // Passing true makes the tabs follow adapter changes, so the dots appear as offers arrive.
        tabLayout.setupWithViewPager(viewPager, true);
        list = new ArrayList<>();
        mAdapter = new OffersAdapter(list, getContext());
        viewPager.setAdapter(mAdapter);
        view.findViewById(R.id.email_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendEmail();
            }
        });

        view.findViewById(R.id.shop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to open the link, including having no browser, becomes a short toast
                // rather than a crash.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.radio.example")));
                } catch (Exception e) {
                    Toast.makeText(v.getContext(), "Something went wrong...",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        loadData();

        return view;
    }

    /**
     * The offers feed's queue belongs to this view; the next onCreateView makes another.
     */
    @Override
    public void onDestroyView() {
        requestQueue.stop();
        super.onDestroyView();
    }

    public void SendEmail(){
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps; the subject and body
        // arrive prefilled.
        Intent emailSend = new Intent(Intent.ACTION_SENDTO);
        emailSend.setData(Uri.parse("mailto:sales@radio.example"));
        emailSend.putExtra(Intent.EXTRA_SUBJECT, "Advertise with Sample Radio");
        emailSend.putExtra(Intent.EXTRA_TEXT, "Lets Advertise With Sample Radio");

        // Without a mail app, startActivity throws ActivityNotFoundException, which is shown as a
        // toast.
        try {
            startActivity(emailSend);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "No mail client found!",  Toast.LENGTH_SHORT).show();
        }
    }

    private void loadData() {
        JsonArrayRequest jsonArrayRequest= new JsonArrayRequest(Request.Method.GET, "http://www.radio.example/radio_app/images.json", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    // Each element needs a string field named url; a missing one throws and ends
                    // the loop, while items already added stay shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list.add(jsonObject.getString("url"));
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The answer can come after the screen has left its activity.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Network or server errors produce no message and leave the pager empty.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        // Called from onCreateView, while getContext() is non-null; each call creates a new
        // request queue, which onDestroyView stops.
        requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(jsonArrayRequest);
    }
}
