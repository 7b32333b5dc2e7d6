package callbacks;

/**
 * A four-argument callback for a channel row: the channel, its position, whether it was clicked
 * and whether a favourite toggle is asked for. R is the result type the callers name.
 */
public interface ChannelActionListener<A, B, C, D, R> {
    void invoke(A channel, B position, C clicked, D toggle);
}
