/*
 * Holds one episode, either filled by Gson from a get_series_info episode or built through the
 * setters for an M3U entry, and stored by Realm. Its nested EpisodeInfo carries the picture and
 * plot. The class is also Serializable, so an episode can pass through Java serialization together
 * with its info.
 */
package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import io.realm.RealmObject;

/**
 * One episode of get_series_info, or an M3U episode stored with its url, series_name and
 * season_name.
 */
public class EpisodeModel extends RealmObject implements Serializable {

    @SerializedName("id")
    private String id;

    /**
     * episode_num is kept as the text the panel sends and is not parsed into a number here.
     */
    @SerializedName("episode_num")
    private String episode_num;

    @SerializedName("title")
    private String title;

    @SerializedName("container_extension")
    private String container_extension;

    /**
     * EpisodeInfo also implements Serializable; without that, serializing an episode whose info is
     * not null would throw NotSerializableException.
     */
    @SerializedName("info")
    private EpisodeInfo info;

    /**
     * These four are filled through the setters for M3U episodes; a parsed episode leaves them
     * null unless its JSON has keys with these names.
     */
    private String url;
    private String series_name;
    private String season_name;
    private String category_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpisode_num() {
        return episode_num;
    }

    public void setEpisode_num(String episode_num) {
        this.episode_num = episode_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public EpisodeInfo getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Being static, it is created without an enclosing EpisodeModel; its two fields stay null when
     * the info object lacks their keys.
     */
    public static class EpisodeInfo implements Serializable {

        @SerializedName("movie_image")
        private String movie_image;

        @SerializedName("plot")
        private String plot;

        public String getMovie_image() {
            return movie_image;
        }

        public String getPlot() {
            return plot;
        }
    }
}
