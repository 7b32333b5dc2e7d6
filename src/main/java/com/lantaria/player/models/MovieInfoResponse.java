/*
 * Maps the get_vod_info reply: Gson fills info, and callers read the movie's details from it
 * through the getters.
 */
package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The reply of get_vod_info; only its info is read.
 */
public class MovieInfoResponse implements Serializable {

    @SerializedName("info")
    private Info info;

    public Info getInfo() {
        return info;
    }

    /**
     * Being static, it needs no enclosing instance to be created; being Serializable, it lets a
     * MovieInfoResponse serialize together with its info.
     */
    public static class Info implements Serializable {

        /**
         * All six fields are strings exactly as the reply sends them and stay null when a key is
         * absent; tmdb_id and releasedate are not parsed here.
         */
        @SerializedName("tmdb_id")
        private String tmdb_id;

        @SerializedName("cover_big")
        private String cover_big;

        @SerializedName("releasedate")
        private String releasedate;

        @SerializedName("youtube_trailer")
        private String youtube_trailer;

        @SerializedName("genre")
        private String genre;

        @SerializedName("description")
        private String description;

        public String getTmdb_id() {
            return tmdb_id;
        }

        public String getCover_big() {
            return cover_big;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public String getYoutube_trailer() {
            return youtube_trailer;
        }

        public String getGenre() {
            return genre;
        }

        public String getDescription() {
            return description;
        }
    }
}
