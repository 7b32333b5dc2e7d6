package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One programme of a channel's EPG listing. title and description come base64-encoded from the
 * panel; the timestamps are in seconds.
 */
public class CatchUpEpg implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("start")
    private String start;

    @SerializedName("description")
    private String description;

    @SerializedName("start_timestamp")
    private long start_timestamp;

    @SerializedName("stop_timestamp")
    private long stop_timestamp;

    @SerializedName("now_playing")
    private int now_playing;

    @SerializedName("has_archive")
    private int has_archive;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getDescription() {
        return description;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public long getStop_timestamp() {
        return stop_timestamp;
    }

    public int getNow_playing() {
        return now_playing;
    }

    public int getHas_archive() {
        return has_archive;
    }

    /**
     * The part of the programme already played, in percent of its length at the current time.
     */
    public int getProgress() {
        long now = System.currentTimeMillis() / 1000;
        if (stop_timestamp <= start_timestamp || now <= start_timestamp) {
            return 0;
        }
        if (now >= stop_timestamp) {
            return 100;
        }
        return (int) ((now - start_timestamp) * 100 / (stop_timestamp - start_timestamp));
    }
}
