/*
 * Keeps a stay-awake flag that setHeld overwrites; the constructor gets the PowerManager service
 * through the application context but keeps it only in a local variable.
 */
package player;

import android.content.Context;
import android.os.PowerManager;

public final class WakeLockManager {
    public boolean stayAwake;
    public boolean enabled;

    @SuppressWarnings("unused")
    public WakeLockManager(Context context) {
        PowerManager powerManager =
                (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    public final void setHeld(boolean stayAwake) {
        this.stayAwake = stayAwake;
    }
}
