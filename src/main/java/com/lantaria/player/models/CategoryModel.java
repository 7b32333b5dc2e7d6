package com.lantaria.player.models;

public class CategoryModel {
    public CategoryModel(String id, String name) {}
}
