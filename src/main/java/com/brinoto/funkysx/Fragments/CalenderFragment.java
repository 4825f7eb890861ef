/*
 * Shows a day-by-day schedule of streams in a list, plus a bottom player bar for the entry being
 * played. onCreateView builds the views and calls loadData, which fetches the whole schedule into
 * tempList. reloadRecycler, mediaChanges and the other_video_started handler each refill the shown
 * list from tempList for the day picked in the spinner. Clicking an entry makes this fragment the
 * activity's changesListener, so later player events reach mediaChanges, which marks the entry
 * whose url matches MediaService.streamUrl. The seek bar and the one-second timer in
 * setCurrentTime keep the bar and MediaService's media time in step, in both directions.
 */
package com.brinoto.funkysx.Fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.brinoto.funkysx.Adapters.ScheduleAdapter;
import com.brinoto.funkysx.Helpers.Interfaces.MediaChangesListener;
import com.brinoto.funkysx.Helpers.Interfaces.OnItemClickedInterface;
import com.brinoto.funkysx.Helpers.Media.MediaEvent;
import com.brinoto.funkysx.Helpers.Media.MediaService;
import com.brinoto.funkysx.Helpers.NotificationCenter;
import com.brinoto.funkysx.Helpers.helperClass;
import com.brinoto.funkysx.MainActivity;
import com.brinoto.funkysx.Models.ScheduleModel;
import com.brinoto.funkysx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

public class CalenderFragment extends Fragment implements MediaChangesListener {

    /**
     * Static and read by HomeFragment, which clears the playing flags of these entries. It holds
     * only the selected day's entries and is the list the adapter draws, so it is refilled in
     * place rather than replaced.
     */
    public static List<ScheduleModel> list;

    /**
     * Static because HomeFragment calls notifyDataSetChanged on it; each onCreateView sets it
     * anew.
     */
    public static ScheduleAdapter mAdapter;
    Spinner chooseDay;
    /**
     * Every fetched entry for all days, in feed order; each refill filters this list by day.
     */
    List<ScheduleModel> tempList;

    /**
     * Player bar; static so that HomeFragment can hide it when the main stream starts.
     */
    public static RelativeLayout bottomLayout;
    ImageView playingImage;
    AppCompatSeekBar bottomSeekbar;
    TextView totalLengthBottom;
    TextView playingTimeText;
    TextView current_playing_name;
    /**
     * True when playback was started from a list item, so the next Playing event rewinds and resizes
     * the seek bar. The play/pause button clears it so that resuming keeps the position.
     */
    boolean isStart;
    /**
     * True until the first setCurrentTime call, which uses it to pick the long first timer
     * duration.
     */
    boolean start = true;
    RequestQueue requestQueue;
    /**
     * Kept so that onDestroyView can remove this same Runnable instance from NotificationCenter.
     */
    Runnable otherVideoStarted;
    /** The one timer that copies the media time into the player bar, null when none runs. */
    CountDownTimer countDownTimer;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calender, container, false);

        // Both lists are new each time the view is made, and the adapter below wraps this new
        // list, so the static fields point at this view's data.
        list = new ArrayList<>();
        tempList = new ArrayList<>();

        RecyclerView recyclerView = view.findViewById(R.id.spinner_recycler);
        recyclerView.setHasFixedSize(true);

        playingImage = view.findViewById(R.id.playing_button);
        totalLengthBottom = view.findViewById(R.id.maxTime_Bottom);
        playingTimeText = view.findViewById(R.id.playint_text_time);
        current_playing_name = view.findViewById(R.id.currently_playing_calendar);

        playingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing isStart keeps the next Playing event from seeking back to zero after a
                // resume.
                isStart = false;
                // MediaService.is_playing picks the action, and the icon then shows what the next
                // tap will do: play while paused, pause while playing.
                if (MediaService.is_playing) {
                    playingImage.setImageResource(R.drawable.play);
                    MediaService.pauseMedia(getActivity());
                }
                else {
                        MediaService.playMedia(getActivity());
                    playingImage.setImageResource(R.drawable.pause);
                }
            }
        });

        bottomSeekbar = view.findViewById(R.id.seekbar_calender_bottom);
        bottomSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Progress is in milliseconds, because the Playing handler sets the maximum to the
                // media duration. This also fires on programmatic setProgress calls, including
                // setProgress(0) in mediaChanges, so each such call seeks and starts the timer if
                // none runs.
                MediaService.setMediaTime(getActivity(), progress);
                // setCurrentTime returns at once while a timer already runs, so repeated drags
                // start at most one timer.
                setCurrentTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });



        bottomLayout = view.findViewById(R.id.bottom_layout_calender);
        mAdapter = new ScheduleAdapter(list, getContext(), new OnItemClickedInterface() {
            @Override
            public void onItemClicked(Object object) {
                // Set before starting, so that the Playing event for this item rewinds to 0 and
                // sets the seek bar's maximum to the new duration.
                isStart = true;
                // Pausing first halts the current stream before the clicked one is started or
                // playback is stopped.
                MediaService.pauseMedia(getActivity());
                ScheduleModel scheduleModel = (ScheduleModel) object;
                // The clicked model's isPlaying flag decides whether this click starts that
                // entry's url or stops playback and hides the bar.
                if (scheduleModel.isPlaying()) {
                    MediaService.startMedia(getActivity(), scheduleModel.getUrl(), scheduleModel.getSongName());
                    current_playing_name.setText(scheduleModel.getSongName());
                    playingImage.setImageResource(R.drawable.pause);
                } else {
                    MediaService.stopMedia(getActivity());
                    bottomLayout.setVisibility(View.GONE);
                }

                // Registering as the activity's changesListener routes later media events to
                // mediaChanges here; the null check covers a click that arrives after the fragment
                // is detached.
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).changesListener = CalenderFragment.this ;
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        mAdapter.notifyDataSetChanged();

        chooseDay = view.findViewById(R.id.spinner);
        // These labels must match the day values in the feed exactly, because every refill
        // compares them with equals.
        List<String> data = new ArrayList<>();

        data.add("Monday");
        data.add("Tuesday");
        data.add("Wednesday");
        data.add("Thursday");
        data.add("Friday");
        data.add("Saturday");
        data.add("Sunday");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, data);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chooseDay.setAdapter(arrayAdapter);

        // Each selection refills the list from tempList, including the first one the spinner
        // reports after its adapter is set; before the feed arrives, that just clears the list.
        chooseDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                reloadRecycler();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                reloadRecycler();
            }
        });
        loadData();
        return view;
    }

    /**
     * The feed request, the other_video_started function and the timer belong to this view, so
     * they go with it; onCreateView makes the first two again, and the next show the timer.
     */
    @Override
    public void onDestroyView() {
        requestQueue.stop();
        NotificationCenter.defaultCenter().removeFunctionForNotification(helperClass.other_video_started, otherVideoStarted);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

        /**
         * Fetches the whole schedule into tempList, then shows the selected day. It also
         * subscribes to other_video_started on every call; onDestroyView unsubscribes. Request
         * errors are ignored.
         */
        private void loadData() {
            // Volley delivers the response on the main thread, so tempList and the views are only
            // touched there.
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, "http://www.radio-station.example/app/data.json", null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {

                        // getString throws on a missing key, which ends parsing at that entry.
                        // Earlier entries stay in tempList and are shown.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject object = response.getJSONObject(i);
                            ScheduleModel mModel = new ScheduleModel();
                            mModel.setDay(object.getString("day"));
                            mModel.setPlaying(false);
                            mModel.setUrl(object.getString("url"));
                            mModel.setSongTime(object.getString("time"));
                            mModel.setSongName(object.getString("artist"));
                            tempList.add(mModel);
                        }
                        // Shows the selected day once every entry has been parsed.
                        reloadRecycler();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch still shows whatever entries were parsed, then shows a short
                        // toast if the fragment is still attached.
                        reloadRecycler();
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
            // A new queue is made on each call; onDestroyView stops it.
            requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(request);

            // When another player starts, this pauses playback here, clears the playing flag of
            // each shown entry and hides the bar. The assignment keeps the Runnable so it can be
            // removed later.
            NotificationCenter.defaultCenter().addFunctionForNotification(helperClass.other_video_started, otherVideoStarted = new Runnable() {
                @Override
                public void run() {
                    MediaService.pauseMedia(getActivity());
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    String selectedDay = chooseDay.getSelectedItem().toString();
                    for (ScheduleModel model : tempList) {
                        if (model.getDay().equals(selectedDay)) {
                            model.setPlaying(false);
                            list.add(model);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    bottomLayout.setVisibility(View.GONE);
                }
            });
        }

    /**
     * Refills list with the tempList entries whose day equals the spinner's selected label,
     * leaving each model's playing flag as it is. Clearing and notifying first keeps the adapter
     * from drawing removed rows. For example, with Tuesday selected and tempList holding three
     * Monday and two Tuesday entries, list ends up with the two Tuesday entries in feed order.
     */
    public void reloadRecycler() {
        list.clear();
        mAdapter.notifyDataSetChanged();
        String selectedDay = chooseDay.getSelectedItem().toString();
        for (ScheduleModel model : tempList) {
            if (model.getDay().equals(selectedDay)) {
                list.add(model);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void mediaChanges(MediaEvent event) {

        // Only Buffering, Playing, Paused and Stopped are handled; any other status is ignored.
        switch (event.status) {

            // Buffering and Playing both post other_audio_started to NotificationCenter.
            case  MediaPlayer.Event.Buffering:
                NotificationCenter.defaultCenter().postNotification(helperClass.other_audio_started);
                break;
                case  MediaPlayer.Event.Playing:
                    NotificationCenter.defaultCenter().postNotification(helperClass.other_audio_started);
                // Runs only after a list click: rewinds to 0, shows the total length and makes the
                // seek bar's range the media duration.
                if (isStart){
                    MediaService.setMediaTime(getActivity(), 0);

                    bottomSeekbar.setProgress(0);
                    // The duration is cast to int milliseconds, so for 3,600,000 ms the total text
                    // reads 01:00:00 and the bar's maximum is 3,600,000.
                    int duration = (int)MediaService.media_duration;
                    totalLengthBottom.setText(millisecToTime(duration));
                    bottomSeekbar.setMax(duration);

                    setCurrentTime();
                }

                // Refills the day's list, marking as playing only the entry whose url equals
                // MediaService.streamUrl. The catch swallows failures such as a null selected
                // item, and the list stays as far as it was refilled.
                try {
                    bottomLayout.setVisibility(View.VISIBLE);
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    String selectedDay = chooseDay.getSelectedItem().toString();
                    for (ScheduleModel model : tempList) {
                        if (model.getDay().equals(selectedDay)) {


                            if (MediaService.streamUrl.equals(model.getUrl())){
                                model.setPlaying(true);
                            }
                            else
                                model.setPlaying(false);

                            list.add(model);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                break;
                case  MediaPlayer.Event.Paused:

                    System.out.println("pause calender");
                break;

                // Stopped hides the bar and clears the playing flag of every shown entry.
                case  MediaPlayer.Event.Stopped:
                    System.out.println("stop calender");
                    try {
                        bottomLayout.setVisibility(View.GONE);
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                        String selectedDay = chooseDay.getSelectedItem().toString();
                        for (ScheduleModel model : tempList) {
                            if (model.getDay().equals(selectedDay)) {
                                model.setPlaying(false);
                                list.add(model);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                break;
        }
    }

    /**
     * Starts a one-second timer that copies MediaService.media_time into the seek bar and the time
     * text, unless one already runs. The first call runs it for 10,000,000 ms (about 2 h 47 min).
     * Later calls run it for the current media time in ms, so at 90,000 ms it ticks for about
     * 90 s.
     */
    private void setCurrentTime() {

        // Only one timer runs at a time; onFinish and onDestroyView set the field back to null so
        // that a later call can start another.
        if (countDownTimer != null) {
            return;
        }

        int timingInt = 0;

        if (start){
            start = false;
            timingInt = 10000000;
        }
        else {
            timingInt = (int) MediaService.media_time;
        }

        countDownTimer = new CountDownTimer(timingInt, 1000) {
            public void onTick(long millisUntilFinished) {

                // Each tick reads the shared media time and ignores millisUntilFinished, so the
                // bar follows the player rather than the countdown.
                int mediaTime = (int) MediaService.media_time;
                // detach the listener so this progress update doesn't seek the media
                bottomSeekbar.setOnSeekBarChangeListener(null);
                bottomSeekbar.setProgress(mediaTime);
                // The reattached listener does what the one set in onCreateView does: seek, then
                // make sure a timer runs.
                bottomSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                        MediaService.setMediaTime(getActivity(), progress);
                        setCurrentTime();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {


                    }
                });
                playingTimeText.setText(millisecToTime(mediaTime));
            }

            public void onFinish() {
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * Formats milliseconds as HH:MM:SS, always including hours, and truncates to whole seconds,
     * padding any part below 10 with a leading zero. For example, 3,725,400 ms is 3725 s, which is
     * 62 minutes, so 1 h 2 min 5 s gives 01:02:05; 65,000 ms gives 00:01:05.
     */
    private String millisecToTime (int inputMilliseconds) {
        int seconds, minutes, hours;
        String playTime = "";
        int realSeconds = inputMilliseconds / 1000;
        seconds = realSeconds % 60;

        minutes = realSeconds / 60;

         // At 60 minutes or more, the minutes split into hours and the remaining minutes; below
         // that, hours show as 00.
         if (minutes >= 60){
             hours = minutes / 60;
             minutes = minutes % 60;
             if (hours < 10){
                 if (minutes < 10 ){
                     if (seconds < 10){
                         playTime = "0" + hours + ":0" + minutes + ":0" + seconds;
                     }
                     else {
                         playTime = "0" + hours + ":0" + minutes + ":" + seconds;
                     }

                 }
                 else {
                     if (seconds < 10){
                         playTime =  "0" + hours + ":" + minutes + ":0" + seconds;
                     }
                     else {
                         playTime = "0" + hours + ":" + minutes + ":" + seconds;
                     }
                 }
             }
             else {
                 if (minutes < 10 ){
                     if (seconds < 10){
                         playTime = hours + ":0" + minutes + ":0" + seconds;
                     }
                     else {
                         playTime =  hours + ":0" + minutes + ":" + seconds;
                     }

                 }
                 else {
                     if (seconds < 10){
                         playTime =  hours + ":" + minutes + ":0" + seconds;
                     }
                     else {
                         playTime = hours + ":" + minutes + ":" + seconds;
                     }
                 }
             }

         }

         else {
             if (minutes < 10) {
                 if (seconds < 10){
                     playTime = "00:0" + minutes + ":0" + seconds;
                 }
                 else {
                     playTime = "00:0" + minutes + ":" + seconds;
                 }
             }
             else {
                 if (seconds < 10){
                     playTime = "00:" + minutes + ":0" + seconds;
                 }
                 else {
                     playTime   = "00:" + minutes + ":" + seconds;
                 }
             }
         }
        return playTime;
    }
}
