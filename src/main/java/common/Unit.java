package common;

/**
 * The "no value" result of the function-style callbacks.
 */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
