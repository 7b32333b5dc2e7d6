package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CategoryModel;

import data.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locked (adult) category ids, the category lists the screens show without the hidden ones, and
 * the app language.
 */
public final class ActivityHelper {

    /**
     * Ids of the adult categories of the loaded playlist; they ask for the PIN.
     */
    public static ArrayList<String> lockedCategoryIds = new ArrayList<>();

    /**
     * A category is locked when its name says adult, xxx or porn.
     */
    public static boolean isAdultName(String name) {
        String lowerName = name == null ? "" : name.toLowerCase(Locale.US);
        return lowerName.contains("adult") || lowerName.contains("xxx") || lowerName.contains("porn");
    }

    public static void hideLiveCategories(List<String> hiddenIds, Context context) {
        LiteApp.liveCategories = visibleCategories(new AppSettings(context).getLiveCategories(), hiddenIds);
    }

    public static void hideVodCategories(List<String> hiddenIds, Context context) {
        LiteApp.vodCategories = visibleCategories(new AppSettings(context).getVodCategories(), hiddenIds);
    }

    public static void hideSeriesCategories(List<String> hiddenIds, Context context) {
        LiteApp.seriesCategories = visibleCategories(new AppSettings(context).getSeriesCategories(), hiddenIds);
    }

    public static ArrayList<CategoryModel> visibleCategories(List<CategoryModel> categories, List<String> hiddenIds) {
        ArrayList<CategoryModel> visible = new ArrayList<>();
        for (CategoryModel category : categories) {
            if (!hiddenIds.contains(category.getId())) {
                visible.add(category);
            }
        }
        return visible;
    }

    /**
     * Puts the activity's resources in the language of the given code ("en", "es", ...).
     */
    public static void setLocale(String languageCode, Activity activity) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
