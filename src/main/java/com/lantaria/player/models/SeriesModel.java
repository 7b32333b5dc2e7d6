/*
 * Holds one series, either filled by Gson from the series list or filled through the setters for a
 * series gathered from M3U episodes. Realm stores every field, including the favorite, recent and
 * resume state. On a series that Realm manages, each setter must run inside a write transaction.
 */
package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A series: an Xtream series entry or one gathered from M3U episodes. is_favorite, is_recent and
 * the resume point (season_pos, episode_pos) are kept by the app.
 */
public class SeriesModel extends RealmObject {

    @SerializedName("name")
    private String name;

    @SerializedName("series_id")
    private String series_id;

    /**
     * Two fields read JSON keys other than their own names: stream_icon comes from cover and
     * youtube from youtube_trailer.
     */
    @SerializedName("cover")
    private String stream_icon;

    @SerializedName("plot")
    private String plot;

    @SerializedName("genre")
    private String genre;

    /**
     * The key here is releaseDate in camel case, while MovieInfoResponse reads releasedate; Gson
     * matches key names case by case.
     */
    @SerializedName("releaseDate")
    private String releaseDate;

    @SerializedName("rating")
    private String rating;

    @SerializedName("youtube_trailer")
    private String youtube;

    @SerializedName("tmdb")
    private String tmdb;

    @SerializedName("category_id")
    private String category_id;

    private String category_name;
    private boolean is_favorite;
    private boolean is_recent;
    /**
     * Both start at 0 on a newly parsed series and keep that value until the app sets them.
     */
    private int season_pos;
    private int episode_pos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getPlot() {
        return plot;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * Panels send the rating as text; a rating that is not a number throws.
     */
    public float getRating() {
        // For example, "7.5" gives 7.5f. A null rating throws NullPointerException and an empty
        // one throws NumberFormatException, so callers must guard or catch.
        return Float.parseFloat(rating);
    }

    public String getYoutube() {
        return youtube;
    }

    public String getTmdb() {
        return tmdb;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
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

    public int getSeason_pos() {
        return season_pos;
    }

    public void setSeason_pos(int season_pos) {
        this.season_pos = season_pos;
    }

    public int getEpisode_pos() {
        return episode_pos;
    }

    public void setEpisode_pos(int episode_pos) {
        this.episode_pos = episode_pos;
    }
}
