package com.lantaria.player.models;

import java.io.Serializable;

/**
 * Where a movie or an episode was left: last_position in ms and pro in percent.
 */
public class ResumeModel implements Serializable {

    private String name;
    private String tmdb_id;
    private long last_position;
    private int pro;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTmdb_id() {
        return tmdb_id;
    }

    public long getLast_position() {
        return last_position;
    }

    public void setLast_position(long last_position) {
        this.last_position = last_position;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }
}
