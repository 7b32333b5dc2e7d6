/*
 * Supplies the text of the screens' labels, titles and messages. Each private field starts with
 * its English text, and the matching getter returns whatever the field holds at that moment, so
 * reading a language file into an instance changes every word read from it afterwards. The class
 * declares no setters. With a reader that builds the object through its no-argument constructor,
 * as Gson does, any key the file lacks keeps its English text.
 */
package com.lantaria.player.models;

import java.io.Serializable;

/**
 * The words shown by the screens. A new instance holds English; other languages are read into
 * it from JSON whose keys are the field names.
 */
public class WordModels implements Serializable {

    /**
     * Each field's name is the key a language file uses for that word, letter for letter, case
     * included. After a field is renamed, a file that still uses the old key no longer sets that
     * word.
     */
    private String account = "Account";
    private String add_m3u = "Add M3U";
    private String add_playlist = "Add Playlist";
    private String add_to_favorite = "Add to Favorite";
    private String app_status = "App Status";
    private String audio_track = "Audio Track";
    private String auto_update_2day = "Every 2 days";
    private String auto_update_everyday = "Every day";
    private String auto_update_everytime = "Every time";
    private String automatic = "Automatic Update";
    private String cancel = "Cancel";
    private String cant_add_this_movie = "You can't add this movie to favorites";
    private String catch_up = "Catch Up";
    private String change_language = "Change Language";
    private String change_playlist = "Change Playlist";
    private String channel_added_to_fav = "Channel added to favorites";
    private String channel_removed_from_fav = "Channel removed from favorites";
    private String clear_channel_header = "Clear recently viewed channels";
    private String clear_history_channels = "Clear History Channels";
    private String clear_history_movies = "Clear History Movies";
    private String clear_history_series = "Clear History Series";
    private String clear_movie_header = "Select the movies you want to remove";
    private String clear_series_header = "Select the series you want to remove";
    private String connect = "Connect";
    private String current_expired = "Current Expired";
    private String delete = "Delete";
    private String delete_playlist = "Delete Playlist";
    private String device_key = "Device Key";
    private String edit = "Edit";
    private String enter_m3u = "Enter M3U URL";
    private String exit = "Exit";
    private String exit_description = "Do you want to exit the app?";
    private String expire_date = "Expire Date";
    private String external_player = "External Player";
    private String favorite = "Favorite";
    private String hide_live_category = "Hide Live Categories";
    private String hide_series_category = "Hide Series Categories";
    private String hide_vod_category = "Hide Movie Categories";
    private String install_external_player = "Install External Player";
    private String live_sort = "Live Sort";
    private String live_stream_format = "Live Stream Format";
    private String live_tv = "Live TV";
    private String mac_address = "Mac Address";
    private String movies = "Movies";
    private String mx_player = "MX Player";
    /**
     * no and ok are keys like any other, so a language file writes "no" and "ok" as key names for
     * these two words.
     */
    private String no = "No";
    private String no_audio = "No audio";
    private String no_channels = "No channels";
    private String no_connection = "No connection";
    /**
     * The key no_epg_avaliable keeps the spelling of the field, and language files must use it
     * exactly as written.
     */
    private String no_epg_avaliable = "No EPG available";
    private String no_episode = "No episode";
    private String no_information = "No information";
    private String no_recently_channels = "No recently viewed channels";
    private String no_recently_movies = "No recently viewed movies";
    private String no_recently_series = "No recently viewed series";
    private String no_subtitle = "No subtitle";
    private String no_trailer = "No trailer";
    private String ok = "OK";
    private String parent_control = "Parental Control";
    private String password = "Password";
    private String pin_incorrect = "PIN code is incorrect";
    private String play = "Play";
    private String play_back_error = "Playback Error";
    /**
     * A value may hold several sentences, but it is still one string, so a translation keeps them
     * together in one JSON value.
     */
    private String play_back_error_description = "This stream cannot be played. Please try another one.";
    private String playback_description = "Do you want to stop playback?";
    private String playlist_is_loading = "Playlist is loading, please wait";
    private String playlist_name = "Playlist Name";
    private String playlist_protected = "This playlist is protected";
    private String port = "Port";
    private String portal_loaded_successfully = "Playlist loaded successfully";
    private String put_m3u_link = "Put M3U link";
    private String put_password = "Put password";
    private String put_pin_code = "Put PIN code";
    private String put_username = "Put username";
    private String recent_channels_removed = "Recently viewed channels removed";
    private String remove_favorites = "Remove from Favorites";
    private String resume = "Resume";
    /**
     * The key resume_plyaback_from_ast_position must appear in language files with exactly this
     * spelling, or this word keeps its English text.
     */
    private String resume_plyaback_from_ast_position = "Resume playback from last position?";
    private String select_categories_you_want_to_hide = "Select the categories you want to hide";
    private String series = "Series";
    private String settings = "Settings";
    private String sort_a_z = "Sort A-Z";
    private String sort_z_a = "Sort Z-A";
    private String stop_playback = "Stop Playback";
    /**
     * The str_ prefix, like the string_ prefix below, is part of the key and carries over into the
     * getter names, such as getStr_yes.
     */
    private String str_edit_playlist = "Edit Playlist";
    private String str_playlist_uploaded_successfully = "Playlist uploaded successfully";
    private String str_update_playlist = "Update Playlist";
    private String str_yes = "Yes";
    private String string_default = "Default";
    private String subtitle = "Subtitle";
    private String time_format = "Time Format";
    private String trailer = "Trailer";
    private String username = "Username";
    private String vlc_player = "VLC Player";
    private String want_delete_playlist = "Do you want to delete this playlist?";
    private String want_external_player = "This player is not installed. Do you want to install it?";
    private String xtreme_codes = "Xtream Codes";
    /**
     * A Java name cannot start with a digit, so these two keys begin with an underscore, and
     * language files must include it: _12_hour_format and _24_hour_format.
     */
    private String _12_hour_format = "12 Hour Format";
    private String _24_hour_format = "24 Hour Format";
    private String old_pin = "Old PIN";
    private String new_pin = "New PIN";
    /**
     * Adding a word takes a field here with its English text, a getter below and the same key in
     * each language file. With no serialVersionUID declared, a new field also changes the one Java
     * derives, so instances serialized earlier no longer read back.
     */
    private String confirm_pin = "Confirm PIN";

    /**
     * Like every getter here, returns the field as it stands: the English initializer, or whatever
     * the last language load wrote into it, including null if null was written.
     */
    public String getAccount() {
        return account;
    }

    public String getAdd_m3u() {
        return add_m3u;
    }

    public String getAdd_playlist() {
        return add_playlist;
    }

    public String getAdd_to_favorite() {
        return add_to_favorite;
    }

    public String getApp_status() {
        return app_status;
    }

    public String getAudio_track() {
        return audio_track;
    }

    /**
     * The getter keeps the digit of the key in its name, so it is getAuto_update_2day for
     * auto_update_2day.
     */
    public String getAuto_update_2day() {
        return auto_update_2day;
    }

    public String getAuto_update_everyday() {
        return auto_update_everyday;
    }

    public String getAuto_update_everytime() {
        return auto_update_everytime;
    }

    public String getAutomatic() {
        return automatic;
    }

    public String getCancel() {
        return cancel;
    }

    public String getCant_add_this_movie() {
        return cant_add_this_movie;
    }

    public String getCatch_up() {
        return catch_up;
    }

    public String getChange_language() {
        return change_language;
    }

    public String getChange_playlist() {
        return change_playlist;
    }

    public String getChannel_added_to_fav() {
        return channel_added_to_fav;
    }

    public String getChannel_removed_from_fav() {
        return channel_removed_from_fav;
    }

    public String getClear_channel_header() {
        return clear_channel_header;
    }

    public String getClear_history_channels() {
        return clear_history_channels;
    }

    public String getClear_history_movies() {
        return clear_history_movies;
    }

    public String getClear_history_series() {
        return clear_history_series;
    }

    public String getClear_movie_header() {
        return clear_movie_header;
    }

    public String getClear_series_header() {
        return clear_series_header;
    }

    public String getConnect() {
        return connect;
    }

    public String getCurrent_expired() {
        return current_expired;
    }

    public String getDelete() {
        return delete;
    }

    public String getDelete_playlist() {
        return delete_playlist;
    }

    public String getDevice_key() {
        return device_key;
    }

    public String getEdit() {
        return edit;
    }

    public String getEnter_m3u() {
        return enter_m3u;
    }

    public String getExit() {
        return exit;
    }

    public String getExit_description() {
        return exit_description;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getExternal_player() {
        return external_player;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getHide_live_category() {
        return hide_live_category;
    }

    public String getHide_series_category() {
        return hide_series_category;
    }

    public String getHide_vod_category() {
        return hide_vod_category;
    }

    public String getInstall_external_player() {
        return install_external_player;
    }

    public String getLive_sort() {
        return live_sort;
    }

    public String getLive_stream_format() {
        return live_stream_format;
    }

    public String getLive_tv() {
        return live_tv;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getMovies() {
        return movies;
    }

    public String getMx_player() {
        return mx_player;
    }

    public String getNo() {
        return no;
    }

    public String getNo_audio() {
        return no_audio;
    }

    public String getNo_channels() {
        return no_channels;
    }

    public String getNo_connection() {
        return no_connection;
    }

    /**
     * The getter name keeps the key's spelling, so callers must write getNo_epg_avaliable as it
     * stands.
     */
    public String getNo_epg_avaliable() {
        return no_epg_avaliable;
    }

    public String getNo_episode() {
        return no_episode;
    }

    public String getNo_information() {
        return no_information;
    }

    public String getNo_recently_channels() {
        return no_recently_channels;
    }

    public String getNo_recently_movies() {
        return no_recently_movies;
    }

    public String getNo_recently_series() {
        return no_recently_series;
    }

    public String getNo_subtitle() {
        return no_subtitle;
    }

    public String getNo_trailer() {
        return no_trailer;
    }

    public String getOk() {
        return ok;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getPassword() {
        return password;
    }

    public String getPin_incorrect() {
        return pin_incorrect;
    }

    public String getPlay() {
        return play;
    }

    public String getPlay_back_error() {
        return play_back_error;
    }

    public String getPlay_back_error_description() {
        return play_back_error_description;
    }

    public String getPlayback_description() {
        return playback_description;
    }

    public String getPlaylist_is_loading() {
        return playlist_is_loading;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public String getPlaylist_protected() {
        return playlist_protected;
    }

    public String getPort() {
        return port;
    }

    public String getPortal_loaded_successfully() {
        return portal_loaded_successfully;
    }

    public String getPut_m3u_link() {
        return put_m3u_link;
    }

    public String getPut_password() {
        return put_password;
    }

    public String getPut_pin_code() {
        return put_pin_code;
    }

    public String getPut_username() {
        return put_username;
    }

    public String getRecent_channels_removed() {
        return recent_channels_removed;
    }

    public String getRemove_favorites() {
        return remove_favorites;
    }

    public String getResume() {
        return resume;
    }

    /**
     * As with the field, the getter keeps the key's spelling, so callers must use
     * getResume_plyaback_from_ast_position.
     */
    public String getResume_plyaback_from_ast_position() {
        return resume_plyaback_from_ast_position;
    }

    public String getSelect_categories_you_want_to_hide() {
        return select_categories_you_want_to_hide;
    }

    public String getSeries() {
        return series;
    }

    public String getSettings() {
        return settings;
    }

    public String getSort_a_z() {
        return sort_a_z;
    }

    public String getSort_z_a() {
        return sort_z_a;
    }

    public String getStop_playback() {
        return stop_playback;
    }

    public String getStr_edit_playlist() {
        return str_edit_playlist;
    }

    public String getStr_playlist_uploaded_successfully() {
        return str_playlist_uploaded_successfully;
    }

    public String getStr_update_playlist() {
        return str_update_playlist;
    }

    public String getStr_yes() {
        return str_yes;
    }

    /**
     * string_default gets its getter name from the field, getString_default, and not from the word
     * it holds.
     */
    public String getString_default() {
        return string_default;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTime_format() {
        return time_format;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getUsername() {
        return username;
    }

    public String getVlc_player() {
        return vlc_player;
    }

    public String getWant_delete_playlist() {
        return want_delete_playlist;
    }

    public String getWant_external_player() {
        return want_external_player;
    }

    public String getXtreme_codes() {
        return xtreme_codes;
    }

    /**
     * For a field whose name starts with an underscore, "get" plus the name gives
     * get_12_hour_format, with no capital letter, unlike the other getters.
     */
    public String get_12_hour_format() {
        return _12_hour_format;
    }

    public String get_24_hour_format() {
        return _24_hour_format;
    }

    public String getOld_pin() {
        return old_pin;
    }

    public String getNew_pin() {
        return new_pin;
    }

    public String getConfirm_pin() {
        // confirm_pin is the last word in the list; a word added later needs a getter here as well
        // as its field above.
        return confirm_pin;
    }
}
