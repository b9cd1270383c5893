package mellalin.createnucleartech;

/** Global flag for whether the radiation debug overlay is enabled. */
public final class RadiationDebugState {
    /**
     * Volatile so a reader on another thread sees the latest toggle.
     */
    private static volatile boolean enabled;

    private RadiationDebugState() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
