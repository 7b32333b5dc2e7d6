package callbacks;

/**
 * A three-argument callback: the item, its position and a flag (a click rather than a focus move,
 * for example). R is the result type the callers name; nothing is returned.
 */
public interface ItemActionListener<A, B, C, R> {
    void invoke(A item, B position, C flag);
}
