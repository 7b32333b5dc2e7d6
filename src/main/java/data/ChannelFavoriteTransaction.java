package data;

import com.lantaria.player.models.EPGChannel;

import io.realm.Realm;

/**
 * The favourite write for one channel, found by name: is_favorite is set to favorite.
 */
public final class ChannelFavoriteTransaction implements Realm.Transaction {
    public final String name;
    public final boolean favorite;

    public ChannelFavoriteTransaction(String name, boolean favorite, int kind) {
        this.name = name;
        this.favorite = favorite;
    }

    @Override
    public final void execute(Realm realm) {
        EPGChannel channel = realm.where(EPGChannel.class).equalTo("name", this.name).findFirst();
        // A channel no longer stored is skipped.
        if (channel != null) {
            channel.setIs_favorite(this.favorite);
        }
    }
}
