package utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.WindowManager;

import api.ApiUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantaria.player.models.AppInfoModel;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts (TV or not, id, MAC), window set-up, EPG text and time helpers, the QR code and the
 * look-up of the external apps (VLC, MX Player, YouTube).
 */
public final class DeviceUtils {

    public static String deviceId;

    /**
     * An installed app and the activity that takes the intent.
     */
    public static final class AppInfo {
        public String packageName;
        public String className;

        public AppInfo(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }
    }

    /**
     * Full screen with the screen kept on, and this device's id ready for requests.
     */
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getDeviceId(activity);
    }

    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * ANDROID_ID, or a random id where there is none; kept once made.
     */
    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            deviceId = preferences.getString("device_id", null);
            if (deviceId == null) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceId = androidId != null && androidId.length() >= 12 ? androidId : UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                preferences.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    /**
     * The device id's first twelve hex digits written as a MAC address, e.g. 1a:2b:3c:4d:5e:6f.
     */
    public static String getMacAddress(Context context) {
        String hex = getDeviceId(context).toLowerCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /**
     * Nothing more to keep: AppSettings holds the stored copy of the app info.
     */
    public static void saveAppInfo(AppInfoModel model) {
    }

    /**
     * EPG titles and descriptions come Base64 encoded; text that is not is shown as it is.
     */
    public static String decodeText(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * An EPG time such as "2024-01-31 20:00:00".
     */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * A time in milliseconds in the clock format of the settings.
     */
    public static String formatTime(long millis, Context context) {
        return new SimpleDateFormat(ApiUtils.getTimeFormat(context), Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Milliseconds as h:mm:ss, or mm:ss under an hour.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }

    public static int progressPercent(long position, long duration) {
        return (int) ((position * 100) / duration);
    }

    public static int positionFromProgress(int progress, long duration) {
        return (int) ((duration * progress) / 100L);
    }

    public static Bitmap createQrBitmap(Context context, String text) {
        int size = (int) (200 * context.getResources().getDisplayMetrics().density);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AppInfo getVlcPlayer(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("http://localhost/video"), "video/*");
        return findApp(context, intent, "org.videolan.vlc");
    }

    /**
     * The external player of the settings (MX Player).
     */
    public static AppInfo getExternalPlayer(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("http://localhost/video.m3u8"), "application/x-mpegURL");
        return findApp(context, intent, "com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.pro");
    }

    public static AppInfo getYoutubeApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="));
        return findApp(context, intent, "com.google.android.youtube.tv", "com.google.android.youtube");
    }

    /**
     * The first of the packages with an activity for the intent, or null.
     */
    public static AppInfo findApp(Context context, Intent intent, String... packages) {
        for (String packageName : packages) {
            intent.setPackage(packageName);
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (activities != null && activities.size() > 0) {
                return new AppInfo(packageName, activities.get(0).activityInfo.name);
            }
        }
        return null;
    }
}
