/*
 * Holds two lookup arrays, indexed by PlatformType ordinal, that map WX to 1 and ALIPAY to 2 so a
 * switch can branch on small fixed numbers. Both arrays get the same entries when the class loads.
 */
package app.auth.platformswitch;

import com.meta.router.interfaces.func.auth.bean.PlatformType;

/**
 * Ordinal lookup tables used by switches over {@link PlatformType}.
 */
public final class PlatformSwitchMap {
    public static final int[] $SwitchMap$com$meta$router$interfaces$func$auth$bean$PlatformType = new int[PlatformType.values().length];
    /**
     * Blank final, created and filled in the static block after the first array's entries are set.
     */
    public static final int[] $SwitchMap$com$meta$router$interfaces$func$auth$bean$PlatformType$;

    static {
        // Any other PlatformType constant keeps the array default of 0.
        $SwitchMap$com$meta$router$interfaces$func$auth$bean$PlatformType[PlatformType.WX.ordinal()] = 1;
        $SwitchMap$com$meta$router$interfaces$func$auth$bean$PlatformType[PlatformType.ALIPAY.ordinal()] = 2;
        $SwitchMap$com$meta$router$interfaces$func$auth$bean$PlatformType$ = new int[PlatformType.values().length];
        $SwitchMap$com$meta$router$interfaces$func$auth$bean$PlatformType$[PlatformType.WX.ordinal()] = 1;
        $SwitchMap$com$meta$router$interfaces$func$auth$bean$PlatformType$[PlatformType.ALIPAY.ordinal()] = 2;
    }
}
