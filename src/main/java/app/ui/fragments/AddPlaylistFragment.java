/*
 * Adds or edits one playlist entry in a dialog with two input modes: a plain M3U link, or a server
 * address plus username and password that are joined into a get.php link. When editIndex is not
 * -1, the chosen entry is read back into the fields, and a link of that form is split into its
 * parts. Saving packs the entry into JSON, encodes it and sends it with RequestTask under request
 * code 1000. onResponse stores the returned entry in the playlist list, persists the app info and
 * shows a confirm dialog whose answers reach the PlaylistListener callback. updateMode has to run
 * after every mode change to swap labels, visible fields and focus order.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaria.player.R;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.WordModels;

import data.AppSettings;
import utils.DeviceUtils;
import app.dialogs.ConfirmDialog;
import network.RequestTask;
import api.ApiUtils;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import androidx.fragment.app.DialogFragment;

public class AddPlaylistFragment extends DialogFragment implements View.OnClickListener, RequestTask.ResponseListener {
    public static final int INITIAL_INDEX = 0;
    public Context context;
    public PlaylistListener callback;
    public Button addButton;
    public Button m3uButton;
    public ImageButton backButton;
    public TextView listNameView;
    public TextView passwordLabel;
    public TextView titleView;
    public TextView urlLabel;
    public TextView usernameLabel;
    public Button xtreamButton;
    public EditText nameInput;
    public EditText passwordInput;
    public EditText urlInput;
    public EditText usernameInput;
    /**
     * true for the server, username and password form; false for a single M3U link.
     */
    public boolean xtreamMode = false;
    /**
     * Index into playlists of the entry being edited, or -1 for a new one; it must be set before
     * the view is created, because onCreateView reads it.
     */
    public int editIndex = -1;
    public AppInfoModel appInfo;
    /**
     * Stays this empty list when stored app info is null; otherwise it is what appInfo.getResult()
     * returns, which onResponse changes and writes back.
     */
    public List<AppInfoModel.UrlModel> playlists = new ArrayList<>();
    public String playlistName = "";
    public String playlistUrl = "";
    public String playlistUsername = "";
    /**
     * Server id of the edited entry; it stays empty for a new playlist and is sent as playlist_id.
     */
    public String playlistId = "";
    public WordModels words = new WordModels();
    public AppSettings store;

    public interface PlaylistListener {
        /**
         * Receives the editIndex in use when the save was confirmed, which is -1 for an added
         * entry.
         */
        void onPlaylistSaved(int editIndex);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_add_playlist, viewGroup, false);
        // The store and the words come from getContext(), while the toasts and the device id in
        // onClick use the public context field.
        this.store = new AppSettings(getContext());
        this.words = ApiUtils.getWordModels(getContext());
        this.appInfo = this.store.getAppInfo();
        AppInfoModel settingsInfo = this.appInfo;
        if (settingsInfo != null) {
            this.playlists = settingsInfo.getResult();
        }
        this.backButton = inflate.findViewById(R.id.btn_back);
        this.titleView = inflate.findViewById(R.id.txt_name);
        this.xtreamButton = inflate.findViewById(R.id.txt_add_xc);
        this.m3uButton = inflate.findViewById(R.id.txt_add_m3u);
        this.listNameView = inflate.findViewById(R.id.str_list_name);
        this.urlLabel = inflate.findViewById(R.id.str_url);
        this.usernameLabel = inflate.findViewById(R.id.str_username);
        this.passwordLabel = inflate.findViewById(R.id.str_password);
        this.nameInput = inflate.findViewById(R.id.et_name);
        this.urlInput = inflate.findViewById(R.id.et_url);
        this.usernameInput = inflate.findViewById(R.id.et_username);
        this.passwordInput = inflate.findViewById(R.id.et_password);
        this.addButton = inflate.findViewById(R.id.btn_add);
        this.backButton.setOnClickListener(this);
        this.xtreamButton.setOnClickListener(this);
        this.m3uButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.titleView.setText(this.words.getAdd_playlist());
        this.xtreamButton.setText(this.words.getXtreme_codes());
        this.m3uButton.setText(this.words.getAdd_m3u());
        this.addButton.setText(this.words.getAdd_playlist());
        this.listNameView.setText(this.words.getPlaylist_name());
        if (this.editIndex != -1) {
            if (this.playlists.get(this.editIndex).getUrl().contains("username") && this.playlists.get(this.editIndex).getUrl().contains("password")) {
                this.xtreamMode = true;
                try {
                    // Spaces are removed before parsing, and the URL field gets only protocol and
                    // authority, so a path such as /get.php is dropped.
                    String authority = new URL(this.playlists.get(this.editIndex).getUrl().replaceAll(" ", "").trim()).getAuthority();
                    this.urlInput.setText(new URL(this.playlists.get(this.editIndex).getUrl().replaceAll(" ", "").trim()).getProtocol() + "://" + authority);
                } catch (Exception e) {
                    this.urlInput.setText("");
                }
                try {
                    // Takes the value of the first query parameter, so the username must come
                    // first in the link; a parse failure or a missing value leaves the field
                    // empty.
                    this.usernameInput.setText(new URL(this.playlists.get(this.editIndex).getUrl().replaceAll(" ", "").trim()).getQuery().split("&")[0].split("=")[1]);
                } catch (Exception e2) {
                    this.usernameInput.setText("");
                }
                try {
                    // Takes the value of the second query parameter as the password, under the
                    // same ordering rule.
                    this.passwordInput.setText(new URL(this.playlists.get(this.editIndex).getUrl().replaceAll(" ", "").trim()).getQuery().split("&")[1].split("=")[1]);
                } catch (Exception e3) {
                    this.passwordInput.setText("");
                }
            } else {
                this.xtreamMode = false;
                // Any other URL is shown exactly as stored, in M3U mode.
                this.urlInput.setText(this.playlists.get(this.editIndex).getUrl());
            }
            this.nameInput.setText(this.playlists.get(this.editIndex).getName());
            this.playlistId = this.playlists.get(this.editIndex).getId();
            this.addButton.setText(this.words.getStr_update_playlist());
            this.titleView.setText(this.words.getStr_edit_playlist());
        }
        // Applies the mode chosen above, which is either taken from the edited entry or is the
        // default M3U form.
        updateMode();
        // Key presses go to FocusKeyListener in mode 0, which moves focus between the back button,
        // the mode buttons and the form.
        getDialog().setOnKeyListener(new FocusKeyListener(this, 0));
        return inflate;
    }

    /**
     * Switches labels, visible fields and the D-pad focus chain to match xtreamMode: in server
     * mode the URL label shows the port text, and down from name or URL leads to username or
     * password; in M3U mode the extra fields are GONE and down leads straight to the add button.
     */
    public final void updateMode() {
        View addListener;
        if (this.xtreamMode) {
            this.urlLabel.setText(this.words.getPort());
            this.usernameLabel.setText(this.words.getUsername());
            this.passwordLabel.setText(this.words.getPassword());
            this.usernameLabel.setVisibility(View.VISIBLE);
            this.passwordLabel.setVisibility(View.VISIBLE);
            this.usernameInput.setVisibility(View.VISIBLE);
            this.passwordInput.setVisibility(View.VISIBLE);
            this.nameInput.setNextFocusDownId(R.id.et_username);
            this.urlInput.setNextFocusDownId(R.id.et_password);
            this.addButton.setNextFocusUpId(R.id.et_username);
            addListener = this.xtreamButton;
        } else {
            this.urlLabel.setText(this.words.getEnter_m3u());
            this.usernameLabel.setVisibility(View.GONE);
            this.passwordLabel.setVisibility(View.GONE);
            this.usernameInput.setVisibility(View.GONE);
            this.passwordInput.setVisibility(View.GONE);
            this.nameInput.setNextFocusDownId(R.id.btn_add);
            this.urlInput.setNextFocusDownId(R.id.btn_add);
            this.addButton.setNextFocusUpId(R.id.et_name);
            addListener = this.m3uButton;
        }
        // The active mode's button takes focus; FocusKeyListener also sends focus here on
        // DPAD_DOWN from the back button.
        addListener.requestFocus();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // Captured before anything else; it is empty for a new playlist and holds the
                // edited entry's id otherwise.
                String str = this.playlistId;
                this.playlistUsername = "";
                // An empty name becomes Playlist followed by one more than the current count, so
                // two stored playlists give Playlist3, and the new name is written back into the
                // field.
                if (this.nameInput.getText().toString().isEmpty()) {
                    this.playlistName = "Playlist" + (this.playlists.size() + 1);
                    this.nameInput.setText(this.playlistName);
                }
                this.playlistName = this.nameInput.getText().toString();
                // An empty URL stops the save with the put-M3U-link toast further down, and in
                // server mode an empty username or password stops it with its own toast.
                if (!this.urlInput.getText().toString().isEmpty()) {
                    this.playlistUrl = this.urlInput.getText().toString().trim();
                    if (this.xtreamMode) {
                        if (this.usernameInput.getText().toString().isEmpty()) {
                            Toast.makeText(this.context, this.words.getPut_username(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (this.passwordInput.getText().toString().isEmpty()) {
                            Toast.makeText(this.context, this.words.getPut_password(), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            this.playlistUsername = this.usernameInput.getText().toString().trim();
                            this.playlistUrl = (this.playlistUrl + "/get.php?username=" + this.playlistUsername + "&password=" + this.passwordInput.getText().toString().trim() + "&output=ts&type=m3u_plus").trim();
                        }
                    }
                    String str2 = DeviceUtils.getDeviceId(this.context);
                    String str4 = this.playlistName;
                    String str5 = this.playlistUrl;
                    JSONObject jSONObject = new JSONObject();
                    // A failing put is ignored, so the request goes out with whichever fields were
                    // set.
                    try {
                        jSONObject.put("device_id", str2);
                        jSONObject.put("playlist_id", str);
                        jSONObject.put("playlist_name", str4);
                        jSONObject.put("playlist_type", "general");
                        jSONObject.put("playlist_url", str5);
                    } catch (Exception e) {
                    }
                    byte[] bytes = jSONObject.toString().getBytes(StandardCharsets.UTF_8);
                    // The JSON is sent as UTF-8 Base64, and trim removes the trailing line break
                    // that Base64.DEFAULT adds.
                    String jSONObject2 = Base64.encodeToString(bytes, Base64.DEFAULT).trim();
                    // Picks a random cut point within the Base64 text, capped at 42 below, and a
                    // random length from 0 to 19 for the string from ApiUtils.randomString.
                    int nextInt = new Random().nextInt(jSONObject2.length());
                    int nextInt2 = new Random().nextInt(20);
                    String r = ApiUtils.randomString(nextInt2);
                    if (nextInt > 42) {
                        nextInt = 42;
                    }
                    RequestTask requestTask = new RequestTask(getContext(), 1000);
                    // The payload is the Base64 text with the random string inserted at the cut
                    // point, followed by the cut point and the length, each passed through
                    // ApiUtils.encodeNumber; example: cut 42 and length 7 put seven characters
                    // after the first 42 and append the encodings of 42 and 7.
                    requestTask.sendRequest(ApiUtils.toRequestData(jSONObject2.substring(0, nextInt) + r + jSONObject2.substring(nextInt) + ApiUtils.encodeNumber(nextInt) + ApiUtils.encodeNumber(nextInt2)), "https://api.media-backend.example/add_playlist");
                    // Request code 1000 is the one onResponse checks for, and the reply comes back
                    // through this listener.
                    requestTask.listener = this;
                    return;
                }
                Toast.makeText(this.context, this.words.getPut_m3u_link(), Toast.LENGTH_SHORT).show();
                return;
            case R.id.btn_back:
                dismiss();
                return;
            case R.id.txt_add_m3u:
                this.xtreamMode = false;
                updateMode();
                return;
            case R.id.txt_add_xc:
                this.xtreamMode = true;
                updateMode();
                return;
            default:
                return;
        }
    }

    /**
     * Handles the add_playlist reply: a null body, a missing data field or any failure while
     * decoding and saving shows the no-connection toast, while a non-null reply with another
     * request code is ignored.
     */
    @Override
    public final void onResponse(JSONObject jSONObject, int i) {
        if (jSONObject != null) {
            if (i != 1000) {
                return;
            }
            if (jSONObject.has("data")) {
                try {
                    // ApiUtils.decodeResponse turns the data field into JSON that carries the
                    // name, url and id of the saved entry.
                    String n = ApiUtils.decodeResponse(jSONObject.getString("data"));
                    JSONObject jSONObject2 = new JSONObject(n);
                    AppInfoModel.UrlModel urlModel = new AppInfoModel.UrlModel();
                    urlModel.setName(jSONObject2.getString("name").trim());
                    urlModel.setUrl(jSONObject2.getString("url").trim());
                    urlModel.setId(jSONObject2.getString("id"));
                    // An edit replaces the entry at editIndex, and a new entry is appended at the
                    // end.
                    if (this.editIndex != -1) {
                        this.playlists.set(this.editIndex, urlModel);
                    } else {
                        this.playlists.add(urlModel);
                    }
                    // The updated list is set on appInfo and then persisted through both
                    // AppSettings and DeviceUtils before the confirmation is shown.
                    this.appInfo.setResult(this.playlists);
                    this.store.setAppInfo(this.appInfo);
                    DeviceUtils.saveAppInfo(this.appInfo);
                    // Both answers of this dialog go through PlaylistSavedCallback.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), this.words.getStr_playlist_uploaded_successfully(), this.words.getOk(), this.words.getCancel(), new PlaylistSavedCallback(this));
                    confirmDialog.show();
                    return;
                } catch (Exception e) {
                }
            }
        }
        Toast.makeText(getContext(), this.words.getNo_connection(), Toast.LENGTH_LONG).show();
    }
}
