package handlers;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lantaria.player.activities.CatchUpActivity;
import com.lantaria.player.activities.CatchUpPlayerActivity;
import com.lantaria.player.models.CatchUpEpg;

import callbacks.ItemActionListener;
import common.Unit;

/**
 * Programme column of CatchUpActivity. Every event records the position (Up at row 0 reads it). A
 * click on a programme with has_archive 1 opens CatchUpPlayerActivity the way LiveCatchActivity
 * does; any other programme gets a toast.
 */
public final class IndexedHandler implements ItemActionListener<CatchUpEpg, Integer, Boolean, Unit> {
    public final CatchUpActivity activity;

    public IndexedHandler(CatchUpActivity catchUpActivity, int kind) {
        this.activity = catchUpActivity;
    }

    @Override
    public final void invoke(CatchUpEpg epg, Integer position, Boolean clicked) {
        activity.selectedEpgIndex = position;
        if (clicked) {
            if (epg.getHas_archive() == 1) {
                Intent intent = new Intent(activity, CatchUpPlayerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("stream_id", activity.channel.getStream_id());
                intent.putExtra("epg_model", new Gson().toJson(activity.epgs));
                activity.startActivity(intent);
                return;
            }
            Toast.makeText(activity, "This program can not be play", Toast.LENGTH_SHORT).show();
        }
    }
}
