package holders;

import app.ui.fragments.LanguageFragment;

/**
 * Carries a picker's host screen and the data its rows were built from; type tells the pickers
 * apart (4: the language list of SettingActivity).
 */
public final class SettingDataHolder implements LanguageFragment.LanguageCallback {
    public final Object host;
    public final Object data;
    public final int type;

    public SettingDataHolder(Object host, Object data, int type) {
        this.host = host;
        this.data = data;
        this.type = type;
    }
}
