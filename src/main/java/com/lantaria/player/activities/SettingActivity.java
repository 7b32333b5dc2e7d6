/*
 * Drives a settings screen built for remote-control navigation. onCreate loads stored settings,
 * app info and localized words, shows the MAC address and device key in a header, and lists a
 * fixed set of setting tiles in a three-column grid whose listener is built with this activity.
 * The two dialog helpers open the clear-history and hide-category fragments. Key handling moves
 * focus between the back button and the grid, and both the back key and the back button finish
 * with RESULT_OK and an "is_changed" extra. On a successful network result, the stored playlist
 * position is reset and HomeActivity opens in place of this screen.
 */
package com.lantaria.player.activities;

import base.BaseActivity;
import common.MenuItem;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.ClearHistoryFragment;
import app.ui.fragments.HideCategoriesFragment;

import com.lantaria.player.R;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.WordModels;

import data.AppSettings;

import utils.DeviceUtils;

import player.DismissListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import api.ApiUtils;

import app.ui.listeners.SettingOptionListener;

import app.catalog.SettingAdapter;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    public AppSettings prefsHelper;
    public AppInfoModel appInfo;
    public ImageButton backButton;

    public java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");

    public TextView settingsTitle, macAddressText;
    public double appVersionNumber;

    public ArrayList settingItems;
    public SettingAdapter settingsAdapter;
    public RecyclerView settingsList;
    /**
     * Read by dispatchKeyEvent: values 0 to 2 are the first row of the three-column grid, so
     * DPAD_UP from any of them moves focus to the back button.
     */
    public int focusIndex = DEFAULT_INDEX;
    public WordModels words = new WordModels();

    /**
     * If a dialog tagged "fragment_clear_history" is already present, this returns without showing
     * a second one.
     */
    public void showClearHistoryDialog(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("fragment_clear_history");
        if (prev != null) {
            fragmentTransaction.remove(prev);
            return;
        }
        ClearHistoryFragment fragment = new ClearHistoryFragment();
        // The context and type are set before show(), so they are in place by the time the
        // fragment is created and displayed.
        fragment.context = SettingActivity.this;
        fragment.type = type;
        fragment.show(fragmentManager, "fragment_clear_history");
    }

    /**
     * Follows the same pattern as showClearHistoryDialog, but uses its own tag, passes the type as
     * the fragment's mode, and attaches the shared DismissListener.INSTANCE.
     */
    public void showHideCategoryDialog(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("fragment_hide_category");
        if (prev != null) {
            fragmentTransaction.remove(prev);
            return;
        }
        HideCategoriesFragment fragment = new HideCategoriesFragment();
        fragment.context = SettingActivity.this;
        fragment.mode = type;
        fragment.listener = DismissListener.INSTANCE;
        fragment.show(fragmentManager, "fragment_hide_category");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        DeviceUtils.init(this);
        prefsHelper = new AppSettings(this);
        appInfo = prefsHelper.getAppInfo();
        words = ApiUtils.getWordModels(this);

        backButton = findViewById(R.id.btn_back);
        settingsTitle = findViewById(R.id.txt_setting);
        macAddressText = findViewById(R.id.txt_mac_address);
        backButton.setOnClickListener(this);

        settingsList = findViewById(R.id.recycler_setting);
        // The column count of 3 must match the focusIndex < 3 test in dispatchKeyEvent, which
        // treats indices 0 to 2 as the top row.
        settingsList.setLayoutManager(new GridLayoutManager(this, 3));
        settingsList.setHasFixedSize(true);

        // Builds one header line, for example "<mac label>: <mac>     <key label>: <key>", with
        // five spaces between the two pairs.
        macAddressText.setText(
                words.getMac_address() + ": " + prefsHelper.getMacAddress() + "     " + words.getDevice_key() + ": " + prefsHelper.getDeviceKey()
        );
        // This must run after settingsTitle is looked up, because buildSettingItems also sets the
        // title text.
        settingItems = (ArrayList) buildSettingItems(words);
        // The version name must parse as a decimal number: the default "1.0" gives 1.0. Any other
        // form throws NumberFormatException out of onCreate.
        appVersionNumber = Double.parseDouble(LiteApp.versionName);
        Double.parseDouble(appInfo.getApp_version());

        settingsAdapter = new SettingAdapter(settingItems, new SettingOptionListener(this));
        settingsList.setAdapter(settingsAdapter);
        settingsList.scrollToPosition(0);

        // The back button starts unfocusable, so initial focus goes to the grid. It only becomes
        // reachable through DPAD_UP from the top row.
        backButton.setFocusable(false);
        // getExpiredDate returns "" when no date is set. Parsing "" throws, and the empty catch
        // ignores that.
        try {
            // The parsed expiry time is not used further
            dateFormat.parse(appInfo.getExpiredDate()).getTime();
        } catch (Exception e) {

        }
    }

    /**
     * On success, playlist_position is written back to 0 (apply() saves asynchronously),
     * HomeActivity is started, and this activity is finished. On failure, a long toast with the
     * localized no-connection text is shown and the user stays on this screen.
     */
    @Override
    public void onNetworkResult(boolean success) {
        if (success) {
            SharedPreferences.Editor editor = prefsHelper.preferences.edit();
            editor.putInt("playlist_position", 0);
            editor.apply();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            Toast.makeText(SettingActivity.this, words.getNo_connection(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the screen title as a side effect, then returns 13 tiles, each with localized text, a
     * numeric id and an icon. The list order does not follow the ids: position 1 has id 3, and
     * position 4 has id 1.
     */
    public List<MenuItem> buildSettingItems(WordModels words) {
        settingsTitle.setText(words.getSettings());

        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(words.getParent_control(), 0, R.drawable.ic_lock));
        items.add(new MenuItem(words.getHide_live_category(), 3, R.drawable.image_hiding));
        items.add(new MenuItem(words.getHide_vod_category(), 4, R.drawable.image_hiding));
        items.add(new MenuItem(words.getHide_series_category(), 5, R.drawable.image_hiding));
        items.add(new MenuItem(words.getChange_language(), 1, R.drawable.image_languange));
        items.add(new MenuItem(words.getClear_history_channels(), 6, R.drawable.ic_delete));

        items.add(new MenuItem(words.getClear_history_movies(), 7, R.drawable.ic_delete));
        items.add(new MenuItem(words.getClear_history_series(), 8, R.drawable.ic_delete));
        items.add(new MenuItem(words.getExternal_player(), 15, R.drawable.ic_external_player));
        items.add(new MenuItem(words.getTime_format(), 12, R.drawable.ic_timmer));
        items.add(new MenuItem(words.getLive_stream_format(), 10, R.drawable.icon_live));
        items.add(new MenuItem(words.getLive_sort(), 11, R.drawable.image_sort));

        items.add(new MenuItem(words.getAutomatic(), 13, R.drawable.ic_auto));
        return items;
    }

    /**
     * Only ACTION_DOWN events are handled here. BACK sets the result and finishes, then still
     * falls through to super. UP from the top row and DOWN from the back button are consumed.
     * Every other key goes to super unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("is_changed", "");
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (focusIndex < 3) {
                        backButton.setFocusable(true);
                        backButton.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (backButton.hasFocus()) {
                        // The button is made unfocusable again, so ordinary grid navigation cannot
                        // land on it until the next UP from the top row.
                        backButton.setFocusable(false);
                        settingsList.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Produces the same result intent as the BACK key in dispatchKeyEvent, so both exits look
     * identical to the caller.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("is_changed", "");
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return;
        }
    }
}
