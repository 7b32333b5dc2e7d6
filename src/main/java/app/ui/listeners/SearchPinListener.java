package app.ui.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.lantaria.player.activities.FavoriteActivity;
import com.lantaria.player.activities.MovieInfoActivity;
import com.lantaria.player.activities.SearchActivity;
import com.lantaria.player.models.EPGChannel;

import app.ui.fragments.LockFragment;

/**
 * PIN dialog callback for opening an item from search. Only onClear starts MovieInfoActivity,
 * passing the item's name and stream ID.
 * It passes the category name too, or plays the channel instead when one is set.
 */
public final class SearchPinListener implements LockFragment.LockCallback {

    public final SearchActivity activity;
    public final String name;
    public final String streamId;
    public String categoryName;
    public EPGChannel channel;

    public SearchPinListener(SearchActivity a, String n, String s) {
        this.activity = a;
        this.name = n;
        this.streamId = s;
    }

    @Override
    public final void onConfirm() {
        // onConfirm asks for a PIN and onCancel reports a wrong one; neither leaves the search
        // screen.
        Toast.makeText(this.activity, this.activity.words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onCancel() {
        Toast.makeText(this.activity, this.activity.words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onClear() {
        if (this.channel != null) {
            FavoriteActivity.playChannel(this.activity, this.activity.preferenceHelper, this.activity.allCategory.getId(), this.channel, true);
            return;
        }
        Intent intent = new Intent(this.activity, MovieInfoActivity.class);
        intent.putExtra("name", this.name);
        intent.putExtra("stream_id", this.streamId);
        intent.putExtra("category_name", this.categoryName);
        this.activity.startActivity(intent);
    }
}
