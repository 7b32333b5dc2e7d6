/*
 * Holds one movie, either filled by Gson from a VOD stream or filled through the setters for an
 * M3U entry. Realm stores every field, so the app-kept state is saved with the row. On a movie
 * that Realm manages, each setter must run inside a write transaction.
 */
package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A movie: an Xtream VOD stream or an M3U entry (which carries its own url and category_name).
 * is_favorite, is_recent, pro (percent watched) and time (last position in ms) are kept by the
 * app.
 */
public class MovieModel extends RealmObject {

    @SerializedName("name")
    private String name;

    @SerializedName("stream_id")
    private String stream_id;

    @SerializedName("stream_icon")
    private String stream_icon;

    /**
     * rating stays text and this class never parses it, unlike SeriesModel, whose getRating turns
     * it into a float.
     */
    @SerializedName("rating")
    private String rating;

    @SerializedName("category_id")
    private String category_id;

    /**
     * The field is named extension but is read from the JSON key container_extension, and Gson
     * also uses that key when writing this class out.
     */
    @SerializedName("container_extension")
    private String extension;

    private String category_name;
    private String url;
    private boolean is_favorite;
    private boolean is_recent;
    /**
     * Both are 0 for a movie just parsed. For example, pro 40 with time 1800000 means 40 percent
     * watched, with the last position at 30 minutes.
     */
    private int pro;
    private long time;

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

    public String getRating() {
        return rating;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public boolean isIs_favorite() {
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

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
