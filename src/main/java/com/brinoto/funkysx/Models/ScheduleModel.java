/*
 * Holds one show of the schedule feed. ScheduleAdapter reads songTime, songName and playing for
 * each row and flips playing when the row is tapped.
 */
package com.brinoto.funkysx.Models;

/**
 * One show of the schedule feed; playing is true while this show is the one MediaService plays.
 */
public class ScheduleModel {

    private String day;
    private String url;
    private String songTime;
    private String songName;
    /**
     * Starts as false for every new show; only setPlaying changes it.
     */
    private boolean playing;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSongTime() {
        return songTime;
    }

    public void setSongTime(String songTime) {
        this.songTime = songTime;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
