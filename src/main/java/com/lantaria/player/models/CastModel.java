package com.lantaria.player.models;

import java.io.Serializable;

/**
 * One cast entry of TMDB's movie credits. profile_path is null when TMDB has no picture.
 */
public class CastModel implements Serializable {

    private String name;
    private String profile_path;

    public String getName() {
        return name;
    }

    public String getProfile_path() {
        return profile_path;
    }
}
