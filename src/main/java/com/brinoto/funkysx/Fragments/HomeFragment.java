/*
 * Builds the home screen: a pager of presenters loaded from a feed, a play button for the main
 * stream, a volume seek bar, and buttons that open share, message and social-page intents. The
 * play button and mediaChanges share state with MediaService and with CalenderFragment's static
 * list, adapter and bar. Starting the main stream from here clears the calendar's playing flags,
 * hides its bar and makes this fragment the activity's changesListener. onCreateView,
 * setUserVisibleHint and mediaChanges each keep the button icon in step with MediaService.
 */
package com.brinoto.funkysx.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.brinoto.funkysx.Adapters.PresenterAdapter;
import com.brinoto.funkysx.Helpers.Interfaces.MediaChangesListener;
import com.brinoto.funkysx.Helpers.Media.MediaEvent;
import com.brinoto.funkysx.Helpers.Media.MediaService;
import com.brinoto.funkysx.Helpers.NotificationCenter;
import com.brinoto.funkysx.Helpers.Player;
import com.brinoto.funkysx.Helpers.helperClass;
import com.brinoto.funkysx.MainActivity;
import com.brinoto.funkysx.Models.PresenterModel;
import com.brinoto.funkysx.Models.ScheduleModel;
import com.brinoto.funkysx.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

public class HomeFragment extends Fragment implements MediaChangesListener {

    /**
     * Presenters in feed order; page 0 is labelled on air, every later page coming up.
     */
    List<PresenterModel> list;
    PresenterAdapter mAdapter;
    ViewPager viewPager;
    TextView onairText;
    /**
     * The static buttons are set anew by each onCreateView; setUserVisibleHint and mediaChanges
     * read playbtn.
     */
    static CircleImageView playbtn;
    CardView msgbtn;
    static CircleImageView shareBtn;
    static CircleImageView fbbtn;
    static CircleImageView twiterbtn;
    AudioManager audioManager;
    SeekBar seekBar;
    String contact ;
    RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Volume is the system music stream: it is read for the seek bar's range and starting
        // value, and written by the bar's listener.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        seekBar = view.findViewById(R.id.seekBar1);


        // Labels for the message dialog: index 0 sends an SMS, index 1 an email, and any other
        // choice just closes the dialog.
        final String[] listItems = getResources().getStringArray(R.array.Select);
        list = new ArrayList<>();
        onairText = view.findViewById(R.id.on_air_nowText);

        mAdapter = new PresenterAdapter(list, getContext());

        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    onairText.setText("On Air Now");
                } else {
                    onairText.setText("Coming Up");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fbbtn = view.findViewById(R.id.fb_btn);
        twiterbtn = view.findViewById(R.id.tw_btn);
        msgbtn = view.findViewById(R.id.msg_btn);
        msgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
                mBuilder.setTitle("Choose Source");
                // -1 means no item starts checked; the dialog closes after any choice.
                mBuilder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i==0)
                        {
                            SendSms();
                        }
                        else if (i==1)
                        {
                            SendEmail();
                        }
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });
        shareBtn = view.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto Uri targets email apps, with the subject and body
                // already filled in.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"+"xxxx@yyyy.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Shout Out");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Im listening to Essex’s Number 1 Urban & Dance music station! Check it out at http://www.radio-station.example");
                startActivity(emailIntent);
            }
        });
        fbbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/radiostation/"));
                startActivity(i);
            }
        });

        twiterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/RadioStation"));
                startActivity(i);
            }
        });

        // The bar's range is the device's music volume steps, so each progress value maps one to
        // one to a volume index.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        playbtn = view.findViewById(R.id.play_btn);


        playbtn.setImageResource(R.drawable.pause);
        // The MediaService check below runs after this and sets the icon again, so its result is
        // what shows. Both checks register this fragment as changesListener when the main stream
        // is current.
        if (Player.shared().streamUrl.equals(helperClass.mainStreamUrl)){

            if (getActivity() != null) {
                ((MainActivity)getActivity()).changesListener = HomeFragment.this ;
            }
        }
        else {
            playbtn.setImageResource(R.drawable.play);
        }


        if (MediaService.streamUrl.equals(helperClass.mainStreamUrl)){

            if (getActivity() != null) {
                ((MainActivity)getActivity()).changesListener = HomeFragment.this ;
            }

            if (MediaService.is_playing) {
                playbtn.setImageResource(R.drawable.pause);
            }
            else {
                playbtn.setImageResource(R.drawable.play);
            }

        }

        else {
            playbtn.setImageResource(R.drawable.play);
        }

        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When MediaService already holds the main stream, a tap only toggles pause;
                // otherwise it switches to the main stream from scratch.
                if (MediaService.streamUrl.equals(helperClass.mainStreamUrl)){
                    if (MediaService.is_playing) {
                        playbtn.setImageResource(R.drawable.play);
                        MediaService.pauseMedia(getActivity());
                    }
                    else {
                        MediaService.playMedia(getActivity());
                        playbtn.setImageResource(R.drawable.pause);
                    }
                }

                else {
                    if (getActivity() != null) {
                        ((MainActivity)getActivity()).changesListener = HomeFragment.this ;
                    }
                    // Clears the playing flags of the calendar's shown entries and hides its bar.
                    // The catch covers the calendar's static fields not being set yet, for example
                    // before its view has ever been created.
                    try {
                        for (ScheduleModel model : CalenderFragment.list) {
                            model.setPlaying(false);
                        }
                        CalenderFragment.mAdapter.notifyDataSetChanged();
                        CalenderFragment.bottomLayout.setVisibility(View.GONE);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }


                    // startMedia replaces the current stream, and its Buffering and Playing events
                    // reach mediaChanges here because this fragment was just registered.
                    MediaService.startMedia(getActivity(), helperClass.mainStreamUrl, "On Air Stream");
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Flag 0 changes the volume without showing the system volume UI or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        loadData();
        return view;
    }

    /**
     * The presenter feed's queue belongs to this view; the next onCreateView makes another.
     */
    @Override
    public void onDestroyView() {
        requestQueue.stop();
        super.onDestroyView();
    }
    /**
     * Opens an email draft to the studio with a fixed subject and an empty body; it returns true
     * on every call.
     */
    public boolean SendEmail()
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"+"studio@radio-station.example"));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Shout Out");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(emailIntent);
        return true;
    }
    /**
     * Opens an SMS draft to a fixed number with a prefilled body; it returns true on every call.
     */
    public boolean SendSms()
    {
        Uri uri = Uri.parse("smsto:"+"447700900123");
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.putExtra("sms_body", "RadioStation");
        startActivity(i);
        return true;
    }
    /**
     * Fetches presenters and appends each parsed one to list, notifying the adapter for each item
     * so pages appear as they are parsed. A missing key stops parsing at that entry and shows a
     * toast; request errors are ignored.
     */
    private void loadData() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "http://www.radio-station.example/?qt-radioapi=1", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        PresenterModel model = new PresenterModel();
                        model.setTitle(object.getString("title"));
                        model.setSubTitle(object.getString("subtitle"));
                        model.setImage(object.getString("thumbnail"));
                        list.add(model);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "helllllo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // A new queue is made for each view; onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(request);
    }


    /**
     * The getContext check skips the update while the fragment is detached. Because
     * CalenderFragment also sets changesListener, becoming visible re-registers this fragment when
     * the main stream is current and resyncs the icon from MediaService.is_playing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){
            if (getContext() == null)
                return;

            if (MediaService.streamUrl.equals(helperClass.mainStreamUrl)){
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).changesListener = HomeFragment.this ;
                }


                if (MediaService.is_playing) {

                    playbtn.setImageResource(R.drawable.pause);
                }
                else {
                    playbtn.setImageResource(R.drawable.play);
                }
            }

            else {
                playbtn.setImageResource(R.drawable.play);
            }

        }
    }

    @Override
    public void mediaChanges(MediaEvent event) {
        // Buffering and Playing both post other_audio_started. Playing, Paused and Stopped also set
        // the play button icon.
        switch (event.status) {

            case MediaPlayer.Event.Buffering:
                NotificationCenter.defaultCenter().postNotification(helperClass.other_audio_started);
                break;

            case MediaPlayer.Event.Playing:

                playbtn.setImageResource(R.drawable.pause);
                System.out.println("playing home");
                NotificationCenter.defaultCenter().postNotification(helperClass.other_audio_started);


                break;
            // The icon follows every event, so a pause or stop started from another screen also
            // shows play here.
            case MediaPlayer.Event.Paused:
                playbtn.setImageResource(R.drawable.play);
                System.out.println("pause home");

                break;
            case MediaPlayer.Event.Stopped:
                playbtn.setImageResource(R.drawable.play);
                System.out.println("stop home");
                break;
        }
    }
}
