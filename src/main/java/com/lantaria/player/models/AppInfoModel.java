/*
 * Gson-mapped account data: each @SerializedName ties a JSON key to a field, and several getters
 * substitute defaults for missing values. UrlModel describes one playlist entry, and
 * AndroidTestingModel carries two boolean flags. All three classes are Serializable, so they can
 * be placed in intents or bundles.
 */
package com.lantaria.player.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfoModel implements Serializable {

    @SerializedName("version")
    private String app_version;

    @SerializedName("expire_date")
    private String expiredDate;

    @SerializedName("mac_address")
    private String mac_address;

    @SerializedName("parent_synced")
    private int parent_synced;

    @SerializedName("device_key")
    private String device_key;

    /**
     * Filled from the JSON "playlists" array.
     */
    @SerializedName("playlists")
    private List<UrlModel> result;

    @SerializedName("pin")
    private String parent_control;

    @SerializedName("price")
    private String price;


    public void setResult(List<UrlModel> result) {
        this.result = result;
    }

    /**
     * Returns "0000" when the pin is null or empty.
     */
    public String getParent_control() {
        if (parent_control == null || parent_control.isEmpty()) {
            return "0000";
        }
        return parent_control;
    }


    /**
     * Never returns null, so callers such as SettingActivity parse "" instead of failing on null.
     */
    public String getExpiredDate() {
        return expiredDate == null ? "" : expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * Returns "7.99" when the price is null or empty.
     */
    public String getPrice() {
        if (price == null || price.isEmpty()) {
            return "7.99";
        }
        return price;
    }

    /**
     * Only null is replaced by "1.0". An empty string is returned unchanged, unlike in
     * getParent_control and getPrice.
     */
    public String getApp_version() {
        if (app_version == null) {
            return "1.0";
        }
        return app_version;
    }

    public String getMac_address() {
        return mac_address;
    }


    public int getParent_synced() {
        return parent_synced;
    }

    public String getDevice_key() {
        return device_key;
    }

    /**
     * When no playlists are set, this returns a fresh empty list that is not stored. Adding to it
     * does not change the model.
     */
    public List<UrlModel> getResult() {
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }


    public static class AndroidTestingModel implements Serializable {

        @SerializedName("vu")
        private boolean is_vu;

        @SerializedName("ibo")
        private boolean is_ibo;

        public boolean isIs_vu() {
            return is_vu;
        }

        public boolean isIs_ibo() {
            return is_ibo;
        }
    }

    public static class UrlModel implements Serializable {

        @SerializedName("_id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("is_protected")
        private String is_protected;

        @SerializedName("type")
        private String type;

        @SerializedName("url")
        private String url;

        public String getId() {
            return id;
        }

        /**
         * Returns "0" when the flag is missing.
         */
        public String getIs_protected() {
            return is_protected == null ? "0" : is_protected;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns "" instead of null when no URL is set.
         */
        public String getUrl() {
            if (url == null) {
                return "";
            }
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
