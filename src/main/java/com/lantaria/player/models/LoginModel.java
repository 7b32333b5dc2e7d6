package com.lantaria.player.models;

import java.io.Serializable;

/**
 * The user_info of an Xtream login. exp_date is in seconds since the epoch, null or 0 when the
 * account does not expire.
 */
public class LoginModel implements Serializable {

    private Long exp_date;

    public Long getExp_date() {
        return exp_date;
    }
}
