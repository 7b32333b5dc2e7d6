package callbacks;

/**
 * A two-argument callback, typically a position and a flag, returning R.
 */
public interface PairAction<A, B, R> {
    R invoke(A first, B second);
}
