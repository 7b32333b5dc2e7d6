/*
 * Holds an id and a list of CastModel entries, exposed through public fields and getters. toString
 * prints both, and getCast returns null if the list was never set.
 */
package com.lantaria.player.models;

import java.util.List;

public class CastResponse {

    public int id;
    public List<CastModel> cast;

    @Override
    public String toString() {
        return "CastResponse{" +
                "id=" + id +
                ", cast=" + cast +
                '}';
    }

    public List<CastModel> getCast() {
        return cast;
    }

    public int getId() {
        return id;
    }
}
