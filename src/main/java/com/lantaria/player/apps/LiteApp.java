/*
 * Application class that keeps process-wide static state: its own instance, a time offset, a
 * version name, a catch-up channel name, and cached live, VOD and series category lists. onCreate
 * stores the running instance in context. getInstance returns that instance, or constructs one
 * with new if onCreate has not yet run. loadVersionName replaces the default "1.0" with the
 * installed package's version name, which SettingActivity later parses as a double.
 */
package com.lantaria.player.apps;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.List;

import com.lantaria.player.models.CategoryModel;

public class LiteApp extends MultiDexApplication {

    public static LiteApp context;
    public static long timeOffset;
    /**
     * Stays "1.0" until loadVersionName runs.
     */
    public static String versionName = "1.0";
    public static String catchUpChannelName;
    public static ArrayList liveCategories = new ArrayList<>();
    public static ArrayList<CategoryModel> vodCategories = new ArrayList<>();
    public static ArrayList<CategoryModel> seriesCategories = new ArrayList<>();

    public static LiteApp getInstance() {
        if (context == null) {
            context = new LiteApp();
        }

        return context;
    }

    public void loadVersionName() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pInfo.versionName;
    }

    /**
     * Relaxes StrictMode checks for the calling thread only, so operations such as disk or network
     * access on that thread are no longer flagged.
     */
    public void permitAllThreadPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }


}
