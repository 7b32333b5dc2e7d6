package common;

/**
 * The "no value" result of the function-style callbacks.
 */
public final class Unit {
    private Unit() {
    }
}
