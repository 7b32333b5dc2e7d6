package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A live, movie or series category of a playlist. The ids "all_id", "fav_id" and "resume_id" are
 * the app's own categories; catch_size counts catch-up channels.
 */
public class CategoryModel implements Serializable {

    @SerializedName("category_id")
    private String id;

    @SerializedName("category_name")
    private String name;

    private int catch_size;

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCatch_size(int catch_size) {
        this.catch_size = catch_size;
    }
}
