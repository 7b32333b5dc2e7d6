package player;

import com.google.android.exoplayer2.Player;

/**
 * Stand-in for ExoPlayer's package-private ExoPlayerImpl: only the field player.ActionCallback reads.
 */
public final class PlayerImpl {
    public Player.Commands availableCommands = Player.Commands.EMPTY;
}
