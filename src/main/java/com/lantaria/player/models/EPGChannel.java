/*
 * Holds one live channel, either filled by Gson from the panel's JSON (each @SerializedName gives
 * its key) or built through the setters. Realm stores every field, including the app-kept flags,
 * so they are saved with the channel. On a channel that Realm manages, each setter must run inside
 * a write transaction.
 */
package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A live channel: an Xtream live stream or an M3U entry (which carries its own url and
 * category_name). is_favorite, is_recent and recent_time are kept by the app.
 */
public class EPGChannel extends RealmObject {

    /**
     * num and stream_id are kept as text, so comparing or sorting them goes by characters, not by
     * value: "10" sorts before "9".
     */
    @SerializedName("num")
    private String num;

    @SerializedName("name")
    private String name;

    @SerializedName("stream_id")
    private String stream_id;

    @SerializedName("stream_icon")
    private String stream_icon;

    @SerializedName("category_id")
    private String category_id;

    /**
     * Stays null when the JSON lacks the key; only the getter substitutes "0", and the stored
     * value is left unchanged.
     */
    @SerializedName("tv_archive")
    private String tv_archive;

    private String category_name;
    private String url;
    /**
     * For a channel just parsed, these start as false, false and 0 and keep those values until the
     * app sets them.
     */
    private boolean is_favorite;
    private boolean is_recent;
    private long recent_time;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTv_archive() {
        // An absent flag reads as no archive.
        return tv_archive == null ? "0" : tv_archive;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_recent() {
        return is_recent;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public long getRecent_time() {
        return recent_time;
    }

    public void setRecent_time(long recent_time) {
        this.recent_time = recent_time;
    }
}
