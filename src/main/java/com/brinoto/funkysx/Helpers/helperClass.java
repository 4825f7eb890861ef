/*
 * Holds app-wide mutable stream addresses and the notification names that fragments and players
 * use as NotificationCenter keys.
 */
package com.brinoto.funkysx.Helpers;

public class helperClass {
    public static String mainStreamUrl = "http://stream1.radio.example:8000/mp3app128" ;
    public static String streams_link_url = "http://radio.example/radio_app/streams.json";
    public static String video_stream_hq_url = "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4";
    public static String video_stream_lq_url = "https://mnmedias.api.telequebec.tv/m3u8/29880.m3u8";
    /**
     * These three strings serve only as keys; the poster and the listener must use the same field.
     */
    public static String other_video_started = "other_video_started";
    public static String other_audio_started = "other_audio_started";
    public static String stream_urls_received = "streams_url_received";
}
