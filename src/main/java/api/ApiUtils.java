package api;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantaria.player.models.LanguageModel;
import com.lantaria.player.models.WordModels;

import data.AppSettings;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * Words and languages shipped in assets, time formats, stream URLs and the backend's request
 * encoding.
 */
public final class ApiUtils {

    public static final String FILLER_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * The words of the chosen language, read from assets/words/<code>.json. Keys missing there,
     * or a missing file (English has none), keep WordModels' English.
     */
    public static WordModels getWordModels(Context context) {
        String code = new AppSettings(context).getLanguageCode();
        try (Reader reader = new InputStreamReader(context.getAssets().open("words/" + code + ".json"), StandardCharsets.UTF_8)) {
            WordModels words = new Gson().fromJson(reader, WordModels.class);
            if (words != null) {
                return words;
            }
        } catch (Exception e) {
        }
        return new WordModels();
    }

    /**
     * The languages the app ships words for (assets/languages.json).
     */
    public static List<LanguageModel> getLanguages(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("languages.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<ArrayList<LanguageModel>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Movie and series sort choices; the position is the sort order (0 default, 1 A-Z, 2 Z-A).
     */
    public static List<String> getSortOptions(WordModels words) {
        ArrayList<String> options = new ArrayList<>();
        options.add(words.getString_default());
        options.add(words.getSort_a_z());
        options.add(words.getSort_z_a());
        return options;
    }

    /**
     * Clock pattern of the time_format setting: 0 (default) 12-hour, 1 24-hour.
     */
    public static String getTimeFormat(Context context) {
        return new AppSettings(context).preferences.getInt("time_format", 0) == 1 ? "HH:mm" : "hh:mm a";
    }

    public static int getPlaylistIndex(Context context) {
        return new AppSettings(context).preferences.getInt("playlist_position", 0);
    }

    public static void setPlaylistIndex(Context context, int index) {
        new AppSettings(context).preferences.edit().putInt("playlist_position", index).apply();
    }

    /**
     * A portal URL names the panel with the account in its path: <server>/<username>/<password>.
     */
    public static boolean isPortalUrl(String url) {
        try {
            URL parsed = new URL(url.trim());
            String[] parts = parsed.getPath().replaceAll("^/+|/+$", "").split("/");
            return parsed.getQuery() == null && parts.length == 2 && !parts[0].isEmpty() && !parts[1].contains(".");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Xtream movie stream: <server>/movie/<user>/<pass>/<stream_id>.<extension>.
     */
    public static String buildStreamUrl(String server, String username, String password, String streamId, String extension) {
        return server + "/movie/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    /**
     * Xtream episode stream: <server>/series/<user>/<pass>/<episode id>.<extension>.
     */
    public static String buildSeriesUrl(String server, String username, String password, String episodeId, String extension) {
        return server + "/series/" + username + "/" + password + "/" + episodeId + "." + extension;
    }

    // Backend protocol: the JSON is sent as Base64 with random filler put in at an offset (at most
    // 42), followed by encodeNumber(offset) and encodeNumber(filler length). Replies come back
    // the same way in their "data" field.

    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(FILLER_CHARS.charAt(random.nextInt(FILLER_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Two decimal digits, so the receiver reads offset and length from the last four characters.
     */
    public static String encodeNumber(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * The request body the backend reads: {"data": encoded}.
     */
    public static JSONObject toRequestData(String encoded) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", encoded);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Encodes a JSON text into request data.
     */
    public static JSONObject encode(String json) {
        String base64 = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
        int offset = new Random().nextInt(base64.length());
        int length = new Random().nextInt(20);
        if (offset > 42) {
            offset = 42;
        }
        return toRequestData(base64.substring(0, offset) + randomString(length) + base64.substring(offset) + encodeNumber(offset) + encodeNumber(length));
    }

    /**
     * Reverses the encoding of a reply's "data" field into its JSON text.
     */
    public static String decodeResponse(String data) {
        String text = data.trim();
        int offset = Integer.parseInt(text.substring(text.length() - 4, text.length() - 2));
        int length = Integer.parseInt(text.substring(text.length() - 2));
        String body = text.substring(0, text.length() - 4);
        body = body.substring(0, offset) + body.substring(offset + length);
        return new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The update_pin request: this device and its parental PIN.
     */
    public static String buildPinData(String deviceId, String pin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("pin", pin);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }
}
