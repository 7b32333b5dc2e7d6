/*
 * Groups catch-up EPG events under a name and a day-of-week label, using plain setters and
 * getters. All three fields stay null until set, so getEpgEvents can return null.
 */
package com.lantaria.player.models;

import java.io.Serializable;
import java.util.List;

public class CatchupModel implements Serializable {

    private String name;
    private String dayofweek;
    private List<CatchUpEpg> epgEvents;

    public void setDayofweek(String dayofweek) {
        this.dayofweek = dayofweek;
    }

    public void setEpgEvents(List<CatchUpEpg> epgEvents) {
        this.epgEvents = epgEvents;
    }

    public String getDayofweek() {
        return dayofweek;
    }

    public List<CatchUpEpg> getEpgEvents() {
        return epgEvents;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
