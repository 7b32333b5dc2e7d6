/*
 * Wraps a list of CatchUpEpg listings. The constructor starts with an empty list, so
 * getEpg_listings returns a non-null list unless null is passed to the setter. Gson uses this
 * no-argument constructor, so a missing key also leaves an empty list.
 */
package com.lantaria.player.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatchUpEpgResponse implements Serializable {

    public List<CatchUpEpg> epg_listings;

    public CatchUpEpgResponse() {
        epg_listings = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "CatchUpEpgResponse{" +
                "epg_listings=" + epg_listings +
                '}';
    }

    public void setEpg_listings(List<CatchUpEpg> epg_listings) {
        this.epg_listings = epg_listings;
    }

    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }
}
