package holders;

import app.ui.fragments.LanguageFragment;

/**
 * Carries a picker's host screen and the data its rows were built from.
 */
public final class SettingDataHolder implements LanguageFragment.LanguageCallback {
    public final Object host;
    public final Object data;

    public SettingDataHolder(Object host, Object data, int type) {
        this.host = host;
        this.data = data;
    }
}
