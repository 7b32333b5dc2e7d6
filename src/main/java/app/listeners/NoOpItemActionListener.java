package app.listeners;

import callbacks.ItemActionListener;

/**
 * Callback that ignores every call. Adapters start with it so their listeners can fire before a
 * real callback is set.
 */
public final class NoOpItemActionListener implements ItemActionListener {
    public static final NoOpItemActionListener INSTANCE = new NoOpItemActionListener();

    @Override
    public final void invoke(Object item, Object position, Object flag) {
    }
}
