package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A live, movie or series category of a playlist. Special ids ("all_id", "fav_id", "resume_id"
 * and the recent ones) are made by the app; catch_size counts catch-up channels.
 */
public class CategoryModel implements Serializable {

    @SerializedName("category_id")
    private String id;

    @SerializedName("category_name")
    private String name;

    @SerializedName("parent_id")
    private int parent_id;

    private int catch_size;

    public CategoryModel() {
    }

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getCatch_size() {
        return catch_size;
    }

    public void setCatch_size(int catch_size) {
        this.catch_size = catch_size;
    }
}
