/*
 * Holds a single process-wide enabled switch in a static field, which the singleton's getter and
 * setter read and write directly.
 */
package app.flags2;

public final class FeatureFlags {
    public static final FeatureFlags instance;
    public static boolean enabled;

    static {
        instance = new FeatureFlags();
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean newState) {
        enabled = newState;
    }
}
