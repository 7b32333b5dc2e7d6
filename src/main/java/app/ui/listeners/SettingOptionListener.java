/*
 * Routes clicks on the settings menu and the answer of the stream-format picker. invoke stores the
 * focused index on each call and, on a click, switches on the menu item's type: clearing recent
 * channels directly, asking for confirmation before clearing movie or series history, calling
 * showHideCategoryDialog with 0, 1 or 2, or showing a picker for parental control, external
 * player, live sort, auto update, time format, stream format or language. Each picker except
 * parental control gets the stored choice as its preselected index and a listener object for the
 * answer; onSelected is that listener for the stream format.
 */
package app.ui.listeners;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import callbacks.ItemActionListener;
import common.MenuItem;
import data.AppSettings;
import data.ChannelRepository;
import app.ui.fragments.LanguageFragment;
import app.ui.fragments.ListSelectFragment;
import app.ui.fragments.LiveSortFragment;
import fragments.ParentControlFragment;
import holders.SettingDataHolder;

import com.lantaria.player.activities.SettingActivity;
import com.lantaria.player.models.LanguageModel;

import java.util.ArrayList;
import java.util.List;

public final class SettingOptionListener implements ItemActionListener, LiveSortFragment.LiveSortCallback {

    public final SettingActivity activity;

    public SettingOptionListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    public final void invoke(Object type, Object index, Object status) {
        // Arguments arrive as Object and are cast to MenuItem, Integer and Boolean, so callers
        // must pass exactly those types or a ClassCastException follows.
        MenuItem item = (MenuItem) type;
        int selectedIndex = ((Integer) index).intValue();
        boolean isClicked = ((Boolean) status).booleanValue();

        // Stored for focus and click events alike; only clicks go on to the switch below.
        activity.focusIndex = Integer.valueOf(selectedIndex);
        if (!isClicked) return;

        // Types with no case here, such as 2, 9 or 14, fall through with no action.
        switch (item.type) {
            case 6:
                // Each recent id goes to updateRecent with false and
                // RealmCallbacks.DEFAULT_CALLBACK, and the removed toast shows once after the
                // loop; an empty list only shows the no-recent toast.
                ArrayList<String> categoryIds = ChannelRepository.getInstance().getRecentChannelIds();
                if (categoryIds.size() > 0) {
                    for (String categoryId : ChannelRepository.getInstance().getRecentChannelIds()) {
                        ChannelRepository.getInstance().updateRecent(categoryId, false, RealmCallbacks.DEFAULT_CALLBACK);
                    }
                    Toast.makeText(activity, activity.words.getRecent_channels_removed(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(activity, activity.words.getNo_recently_channels(), Toast.LENGTH_SHORT).show();
                return;

            case 7:
                // History is not cleared here: a non-empty list opens showClearHistoryDialog, with
                // 1 for movies and 2 for series.
                if (activity.prefsHelper.getResumeMovies().size() > 0) {
                    activity.showClearHistoryDialog(1);
                    return;
                }
                Toast.makeText(activity, activity.words.getNo_recently_movies(), Toast.LENGTH_SHORT).show();
                return;

            case 8:
                if (activity.prefsHelper.getResumeSeries().size() > 0) {
                    activity.showClearHistoryDialog(2);
                    return;
                }
                Toast.makeText(activity, activity.words.getNo_recently_series(), Toast.LENGTH_SHORT).show();
                return;

            // Parental control opens a ParentControlFragment with no preselection or listener set
            // here.
            case 0:
                // Every picker below follows this pattern. If a fragment with its tag is already
                // attached, it goes to remove() on a fresh transaction and no new picker is built,
                // so repeated clicks never stack two copies.
                FragmentManager parentManager = activity.getSupportFragmentManager();
                FragmentTransaction parentTransaction = parentManager.beginTransaction();
                Fragment oldParent = parentManager.findFragmentByTag("fragment_parent");
                if (oldParent != null) {
                    parentTransaction.remove(oldParent);
                    return;
                }
                new ParentControlFragment().show(parentManager, "fragment_parent");
                return;

            // Hidden-category dialog: menu types 3, 4 and 5 map to arguments 0, 1 and 2.
            case 3:
                activity.showHideCategoryDialog(0);
                return;

            case 4:
                activity.showHideCategoryDialog(1);
                return;

            case 5:
                activity.showHideCategoryDialog(2);
                return;

            case 15:
                // The saved player type is used directly as the list index, so it must match the
                // order of the three labels added below; a stored 2 preselects the third entry.
                int playerId = activity.prefsHelper.getPlayerType();
                ArrayList<String> players = new ArrayList();
                players.add(activity.words.getString_default());
                players.add(activity.words.getVlc_player());
                players.add(activity.words.getMx_player());

                FragmentManager playerManager = activity.getSupportFragmentManager();
                FragmentTransaction playerTransaction = playerManager.beginTransaction();
                Fragment oldPlayer = playerManager.findFragmentByTag("fragment_external_player");
                if (oldPlayer != null) {
                    playerTransaction.remove(oldPlayer);
                    return;
                }

                String playerTitle = activity.words.getExternal_player();
                // PlayerSortListener with 0 serves this player picker; the live sort picker below
                // uses the same class with 1.
                PlayerSortListener playerListener = new PlayerSortListener(activity, 0);

                // ListSelectFragment is set up through public fields before show, unlike the
                // LiveSortFragment pickers built through newInstance.
                ListSelectFragment playerFragment = new ListSelectFragment();
                playerFragment.context = activity;
                playerFragment.items = players;
                playerFragment.selectedIndex = playerId;
                playerFragment.listener = playerListener;
                playerFragment.title = playerTitle;
                playerFragment.show(playerManager, "fragment_external_player");
                return;

            case 11:
                // Example: a stored live sort of 1 preselects the second entry, the A to Z label.
                int sortOrder = activity.prefsHelper.getLiveSort();
                ArrayList<String> sorts = new ArrayList();
                sorts.add(activity.words.getString_default());
                sorts.add(activity.words.getSort_a_z());
                sorts.add(activity.words.getSort_z_a());

                FragmentManager sortManager = activity.getSupportFragmentManager();
                FragmentTransaction sortTransaction = sortManager.beginTransaction();
                Fragment oldSort = sortManager.findFragmentByTag("fragment_live_sort");
                if (oldSort != null) {
                    sortTransaction.remove(oldSort);
                    return;
                }

                String sortTitle = activity.words.getLive_sort();
                LiveSortFragment.LiveSortCallback sortListener = new PlayerSortListener(activity, 1);

                LiveSortFragment.newInstance(activity, sorts, sortOrder, sortTitle, sortListener).show(sortManager, "fragment_live_sort");
                return;

            case 13:
                // The stored auto-update value is the preselected index into the three labels
                // added below, in that order.
                int updateIndex = activity.prefsHelper.getAutoUpdate();
                ArrayList<String> updateOptions = new ArrayList();
                updateOptions.add(activity.words.getAuto_update_everytime());
                updateOptions.add(activity.words.getAuto_update_everyday());
                updateOptions.add(activity.words.getAuto_update_2day());

                FragmentManager updateManager = activity.getSupportFragmentManager();
                FragmentTransaction updateTransaction = updateManager.beginTransaction();
                Fragment oldUpdate = updateManager.findFragmentByTag("fragment_automation");
                if (oldUpdate != null) {
                    updateTransaction.remove(oldUpdate);
                    return;
                }

                String updateTitle = activity.words.getAutomatic();
                // TimeUpdateListener with 1 handles auto update; the time-format picker below uses
                // it with 0.
                TimeUpdateListener updateListener = new TimeUpdateListener(activity, 1);

                ListSelectFragment updateFragment = new ListSelectFragment();
                updateFragment.context = activity;
                updateFragment.items = updateOptions;
                updateFragment.selectedIndex = updateIndex;
                updateFragment.listener = updateListener;
                updateFragment.title = updateTitle;
                updateFragment.show(updateManager, "fragment_automation");
                return;

            case 12:
                // Read straight from preferences with 0 as default, so an unset time format
                // preselects the 12-hour label.
                int timeIndex = activity.prefsHelper.preferences.getInt("time_format", 0);
                ArrayList<String> timeOptions = new ArrayList();
                timeOptions.add(activity.words.get_12_hour_format());
                timeOptions.add(activity.words.get_24_hour_format());

                FragmentManager timeManager = activity.getSupportFragmentManager();
                FragmentTransaction timeTransaction = timeManager.beginTransaction();
                Fragment oldTime = timeManager.findFragmentByTag("fragment_time_format");
                if (oldTime != null) {
                    timeTransaction.remove(oldTime);
                    return;
                }

                String timeTitle = activity.words.getTime_format();
                LiveSortFragment.LiveSortCallback timeListener = new TimeUpdateListener(activity, 0);

                LiveSortFragment.newInstance(activity, timeOptions, timeIndex, timeTitle, timeListener).show(timeManager, "fragment_time_format");
                return;

            case 10:
                // Example: a stored "ts", in any letter case, gives index 0; "m3u8" or any other
                // value gives 1.
                int formatIndex = !activity.prefsHelper.getLiveStreamFormat().equalsIgnoreCase("ts") ? 1 : 0;
                ArrayList<String> formatOptions = new ArrayList();
                formatOptions.add("MPEG(ts)");
                formatOptions.add("HLS(m3u8)");

                FragmentManager formatManager = activity.getSupportFragmentManager();
                FragmentTransaction formatTransaction = formatManager.beginTransaction();
                Fragment oldFormat = formatManager.findFragmentByTag("fragment_live_format");
                if (oldFormat != null) {
                    formatTransaction.remove(oldFormat);
                    return;
                }

                // A new SettingOptionListener is the picker's callback, so the choice arrives in
                // onSelected below.
                LiveSortFragment formatFragment = LiveSortFragment.newInstance(activity, formatOptions, formatIndex, activity.words.getLive_stream_format(), new SettingOptionListener(activity));
                formatFragment.show(formatManager, "fragment_live_format");
                return;

            case 1:
                // The language is looked up by code, ignoring case, first for the saved code and
                // then for "en".
                AppSettings langHelper = new AppSettings(activity);
                String savedCode = langHelper.getLanguageCode();
                List<LanguageModel> languages = langHelper.getLanguages();
                int langIndex = -1;
                for (int i = 0; i < languages.size(); i++) {
                    if (savedCode.equalsIgnoreCase(languages.get(i).getCode())) {
                        langIndex = i;
                        break;
                    }
                }
                if (langIndex == -1) {
                    for (int i = 0; i < languages.size(); i++) {
                        if ("en".equalsIgnoreCase(languages.get(i).getCode())) {
                            langIndex = i;
                            // Falling back to English also saves "en" as the language code, before
                            // the picker is shown.
                            langHelper.setLanguageCode("en");
                            break;
                        }
                    }
                }
                // Neither the saved language nor English is listed: select the first entry
                if (langIndex == -1) {
                    // Example: saved code "xx" with no "en" entry in the list leaves langIndex at
                    // -1 after both loops, so it becomes 0.
                    langIndex = 0;
                }
                // langIndex was found in langHelper's list but preselects in this list from
                // prefsHelper, so the two must share one order.
                List<LanguageModel> allLanguages = activity.prefsHelper.getLanguages();
                FragmentManager langManager = activity.getSupportFragmentManager();
                FragmentTransaction langTransaction = langManager.beginTransaction();
                Fragment oldLang = langManager.findFragmentByTag("fragment_language");
                if (oldLang != null) {
                    langTransaction.remove(oldLang);
                    return;
                }

                // SettingDataHolder with 4 receives the chosen language and is given the same list
                // the picker shows.
                SettingDataHolder langListener = new SettingDataHolder(activity, allLanguages, 4);
                LanguageFragment langFragment = new LanguageFragment();
                langFragment.context = activity;
                langFragment.languages = allLanguages;
                langFragment.selectedIndex = langIndex;
                langFragment.listener = langListener;
                langFragment.show(langManager, "fragment_language");
                return;
        }
    }

    @Override
    public final void onSelected(int selectedOption) {
        // Option 0 stores "ts" and any other option "m3u8", matching the two entries of the
        // stream-format picker.
        String format = selectedOption == 0 ? "ts" : "m3u8";
        AppSettings prefsHelper = activity.prefsHelper;
        SharedPreferences.Editor editor = prefsHelper.preferences.edit();
        editor.putString("live_stream_format", format);
        // apply writes asynchronously, so the call returns before the value reaches disk.
        editor.apply();
    }
}
