package com.lantaria.player.models;

import java.io.Serializable;

/**
 * A language the words can be shown in: its code (the words file name) and its own name.
 */
public class LanguageModel implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
