/*
 * Groups a season's name and number, which either Gson or the second constructor supplies, with
 * the list of that season's episodes.
 */
package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A season of a series with its episodes.
 */
public class Season implements Serializable {

    @SerializedName("name")
    private String name;

    /**
     * season_number is an int, so it stays 0 when the key is missing.
     */
    @SerializedName("season_number")
    private int season_number;

    private String category_name;
    /**
     * Starts as an empty list so episodes can be added at once. getEpisodeModels returns this same
     * list, so adding to it changes the season, and setEpisodeModels replaces the list.
     */
    private List<EpisodeModel> episodeModels = new ArrayList<>();

    public Season() {
    }

    public Season(String name, int season_number, String category_name) {
        this.name = name;
        this.season_number = season_number;
        this.category_name = category_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
