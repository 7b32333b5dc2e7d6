/*
 * Turns a (position, selected) pair from a list adapter into a choice on the owning dialog. Mode 0
 * treats the owner as a ListSelectFragment; any other mode treats it as a LanguageFragment. In
 * both branches a false flag does nothing and invoke returns null. When the flag is true, the
 * language branch saves the chosen language code through the host SettingActivity, reloads its
 * word models, rebuilds its setting items, refreshes its adapter and dismisses the dialog.
 */
package app.ui.fragments;

import androidx.fragment.app.DialogFragment;

import api.ApiUtils;

import app.catalog.SettingAdapter;

import com.lantaria.player.activities.SettingActivity;
import com.lantaria.player.models.LanguageModel;

import common.MenuItem;

import callbacks.PairAction;

import holders.SettingDataHolder;

import java.util.ArrayList;
import java.util.List;

public final class SelectionCallbackAdapter implements PairAction {
   public final int mode;
   public final DialogFragment owner;

   public SelectionCallbackAdapter(DialogFragment owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // The mode must match the owner's class, or the cast in the chosen branch throws; for
      // example, mode 1 with a ListSelectFragment fails.
      switch (mode) {
         case 0: {
            ListSelectFragment fragment = (ListSelectFragment) owner;
            // first must be an Integer position and second a Boolean flag; a null second would
            // throw when unboxed in the if.
            Integer position = (Integer) first;
            Boolean selected = (Boolean) second;
            if (selected) {
               // The chained assignment stores the position on the fragment before the listener
               // sees it.
               int index = fragment.selectedIndex = position;
               fragment.listener.onSelected(index);
               fragment.dismiss();
            }
            return null;
         }
         default: {
            LanguageFragment fragment = (LanguageFragment) owner;
            Integer position = (Integer) first;
            Boolean selected = (Boolean) second;
            if (selected) {
               int index = fragment.selectedIndex = position;
               // apply the chosen language and rebuild the settings menu
               SettingDataHolder holder = (SettingDataHolder) fragment.listener;
               // The host and data are taken from the holder, so the holder must carry a
               // SettingActivity and the language list.
               SettingActivity activity = (SettingActivity) holder.host;
               List languages = (List) holder.data;
               // The position indexes holder.data, not fragment.languages, so both lists must be
               // in the same order.
               activity.prefsHelper.setLanguageCode(((LanguageModel) languages.get(index)).getCode());
               // This runs after the language code is written; the fresh word models are stored on
               // the activity and also passed to buildSettingItems.
               List<MenuItem> items = activity.buildSettingItems(activity.words = ApiUtils.getWordModels(activity));
               activity.settingItems = (ArrayList) items;
               SettingAdapter adapter = activity.settingsAdapter;
               // The adapter's list is swapped before notifyDataSetChanged, so every row rebinds
               // to the rebuilt items.
               adapter.settings = items;
               adapter.notifyDataSetChanged();
               fragment.dismiss();
            }
            return null;
         }
      }
   }
}
