/*
 * Pairs a series name with its season and episode positions, which start at 0 until set; unlike
 * SeriesModel, it is a plain Serializable object and is not stored by Realm.
 */
package com.lantaria.player.models;

import java.io.Serializable;

/**
 * Where a series was left: the season and episode positions.
 */
public class ResumeSeriesModel implements Serializable {

    private String name;
    private int season_pos;
    private int episode_pos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
