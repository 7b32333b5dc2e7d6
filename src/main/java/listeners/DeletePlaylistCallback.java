package listeners;

import android.widget.Toast;

import api.ApiUtils;

import app.ui.fragments.ExitDialogFragment;

import com.lantaria.player.activities.ChangePlaylistActivity;
import com.lantaria.player.models.AppInfoModel;

import network.RequestTask;

import org.json.JSONObject;

import utils.DeviceUtils;

/**
 * Answer of the delete-playlist dialog. Yes asks the backend to delete the playlist; once it
 * replies, the playlist leaves the stored app info and the list is shown again.
 */
public final class DeletePlaylistCallback implements ExitDialogFragment.ExitCallback, RequestTask.ResponseListener {
    // Request code of delete_playlist (add_playlist uses 1000, the app info 2000).
    public static final int DELETE_REQUEST = 3000;
    public final ChangePlaylistActivity activity;
    public final AppInfoModel.UrlModel urlModel;

    public DeletePlaylistCallback(ChangePlaylistActivity activity, ExitDialogFragment dialog, AppInfoModel.UrlModel urlModel) {
        this.activity = activity;
        this.urlModel = urlModel;
    }

    @Override
    public final void onConfirm() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", DeviceUtils.getDeviceId(this.activity));
            jsonObject.put("playlist_id", this.urlModel.getId());
        } catch (Exception e) {
        }
        RequestTask task = new RequestTask(this.activity, DELETE_REQUEST);
        task.sendRequest(ApiUtils.encode(jsonObject.toString()), "https://api.media-backend.example/delete_playlist");
        task.listener = this;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResponse(JSONObject response, int requestCode) {
        // No reply means the backend still has the playlist, so the list stays as it is.
        if (response == null) {
            Toast.makeText(this.activity, this.activity.labels.getNo_connection(), Toast.LENGTH_LONG).show();
            return;
        }
        this.activity.playlistChanged(this.activity.urlModels.indexOf(this.urlModel), true);
        this.activity.urlModels.remove(this.urlModel);
        this.activity.appInfo.setResult(this.activity.urlModels);
        this.activity.settings.setAppInfo(this.activity.appInfo);
        this.activity.showPlaylists();
    }
}
