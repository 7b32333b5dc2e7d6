/*
 * Checks the request codec on its own, then talks to the backend through RequestTask the way the
 * launcher does, and finally drives the launcher and Home to check what the Xtream and portal
 * loaders leave in the store. send turns RequestTask into a blocking call by running the main
 * looper until the listener fires. deviceRecord builds on send, and HomeTest reuses deviceRecord
 * to read the PIN the backend holds.
 */
package com.lantaria.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.lantaria.player.activities.ChangePlaylistActivity;
import com.lantaria.player.activities.HomeActivity;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.SeriesModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import api.ApiUtils;
import app.common.ActivityHelper;
import data.AppSettings;
import data.ChannelRepository;
import io.realm.Realm;
import network.RequestTask;
import utils.DeviceUtils;

/** The backend protocol against the stand-in, and the playlist loaders filling the store. */
public class BackendProtocolTest extends AppTestBase {
    @Test
    public void encodingRoundTripsAndBackendAnswersInIt() throws Exception {
        // The name is long so that the Base64 text is longer than 42 characters and an offset of
        // up to 42 still falls inside it.
        String json = "{\"device_id\":\"abc\",\"playlist_name\":\"A long enough name to pass offset 42\"}";
        String data = ApiUtils.encode(json).getString("data");
        // The encoded data ends in two two-digit fields, offset and then length; for example a
        // tail of "1005" means offset 10 and length 5.
        int offset = Integer.parseInt(data.substring(data.length() - 4, data.length() - 2));
        int length = Integer.parseInt(data.substring(data.length() - 2));
        assertTrue(offset <= 42 && length < 20);
        // trim drops the line end that Base64.DEFAULT appends, so the lengths compare on the text
        // alone.
        String base64 = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
        // The data is the Base64 text plus length inserted characters plus the four digits: with
        // offset 10 and length 5 it holds the first 10 Base64 characters, 5 inserted ones, the
        // rest of the Base64 text, then "1005".
        assertEquals(base64.length() + length + 4, data.length());
        assertEquals(base64.substring(offset), data.substring(offset + length, data.length() - 4));
        assertEquals(json, ApiUtils.decodeResponse(data));
        // The backend reads the request as sent (the MAC comes back) and its reply decodes
        Context context = RuntimeEnvironment.getApplication();
        JSONObject device = deviceRecord(context);
        assertEquals(DeviceUtils.getMacAddress(context), device.getString("mac_address"));
        // Index 1 is the M3U playlist, the same index that openHome(1) clicks.
        assertEquals(2, device.getJSONArray("playlists").length());
        assertEquals("Demo M3U", device.getJSONArray("playlists").getJSONObject(1).getString("name"));
        // A failed request reaches the listener as null with its request key
        Object[] reply = send(context, 77, "https://api.media-backend.example/no_such_call", "{}");
        assertNull(reply[0]);
        assertEquals(77, reply[1]);
        // A device that the backend never made is refused
        assertNull(send(context, 3000, "https://api.media-service.example/update_pin", ApiUtils.buildPinData("unknown", "1234"))[0]);
    }

    @Test
    public void xtreamAndPortalLoadersFillTheStore() {
        HomeActivity home = openHome(0);
        AppSettings settings = new AppSettings(home);
        assertXtreamStore(settings);
        assertFalse(settings.isM3u());
        assertEquals(servers.panelUrl, settings.getServerUrl());
        assertEquals("secret", settings.getPassword());
        // Each category list starts with the three fixed entries resume_id, all_id and fav_id
        // before the panel's own ids, which is why the three live categories give six entries.
        assertEquals(List.of("resume_id", "all_id", "fav_id", "1", "2", "3"), ids(settings.getLiveCategories()));
        assertEquals(List.of("resume_id", "all_id", "fav_id", "21", "22"), ids(settings.getSeriesCategories()));
        assertEquals(6, LiteApp.liveCategories.size());
        // After the load, only category 3 is in the locked list.
        assertEquals(List.of("3"), ActivityHelper.lockedCategoryIds);
        // A portal URL (<server>/<user>/<password>) is loaded the same way
        Realm.getDefaultInstance().executeTransaction(r -> r.deleteAll());
        ChangePlaylistActivity portal = PlaylistsTest.stored(PlaylistsTest.playlist("0", "Portal", servers.panelUrl + "/demo/secret", "0"));
        clickRow(portal.playlistList, 0);
        waitFor("the portal", portal::isFinishing);
        assertXtreamStore(settings);
        // The user name comes from the portal URL's path.
        assertEquals("demo", settings.getUsername());
    }

    /**
     * Both loaders must give the same result: five channels, three movies and two series, each row
     * carrying its category name.
     */
    private static void assertXtreamStore(AppSettings settings) {
        Realm realm = ChannelRepository.getInstance().realm;
        assertEquals(5, realm.where(EPGChannel.class).findAll().size());
        assertEquals(3, realm.where(MovieModel.class).findAll().size());
        assertEquals(2, realm.where(SeriesModel.class).findAll().size());
        assertEquals("Sports", realm.where(EPGChannel.class).equalTo("stream_id", "104").findFirst().getCategory_name());
        assertEquals("Comedy", realm.where(MovieModel.class).equalTo("name", "Banana Split").findFirst().getCategory_name());
        assertNotNull(settings.getLoginModel().getExp_date());
    }

    /**
     * Keeps the list order, so the assertions on the result also check the order of the
     * categories.
     */
    static List<String> ids(List<CategoryModel> categories) {
        List<String> ids = new ArrayList<>();
        for (CategoryModel category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }

    /** This device's record at the backend, asked for as the launcher asks. */
    static JSONObject deviceRecord(Context context) {
        try {
            JSONObject request = new JSONObject().put("device_id", DeviceUtils.getDeviceId(context))
                    .put("mac_address", DeviceUtils.getMacAddress(context));
            Object[] reply = send(context, 1, "https://api.media-backend.example/device_info", request.toString());
            // A good reply is a JSONObject whose data field is encoded the same way as the
            // requests.
            return new JSONObject(ApiUtils.decodeResponse(((JSONObject) reply[0]).getString("data")));
        } catch (org.json.JSONException e) {
            // Turns the checked JSON error into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Posts the encoded JSON with RequestTask; returns the reply (null on error) and its key. */
    private static Object[] send(Context context, int key, String url, String json) {
        RequestTask task = new RequestTask(context, key);
        // Slot 0 holds the response and slot 1 the key; an array lets the lambda write both.
        Object[] reply = new Object[2];
        task.listener = (response, k) -> {
            reply[0] = response;
            reply[1] = k;
        };
        task.sendRequest(ApiUtils.encode(json), url);
        // Waits on the key rather than the response, because a failed request delivers a null
        // response but still delivers its key.
        waitFor("the reply", () -> reply[1] != null);
        return reply;
    }
}
