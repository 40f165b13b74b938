/*
 * Holds a false debug flag, parsed at run time rather than inlined.
 */
package app.flags;

public final class FlagsConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
