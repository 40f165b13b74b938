/*
 * Integer style resource IDs for the user module's window animation, checkbox, dialog and toolbar
 * title styles.
 */
package com.meta.user;

public final class R$style {
    public static final int Animation_window_BottomInAndOut;
    public static final int CheckBoxTheme = 2131886320;
    public static final int commonDialogs;
    public static final int myDialog;
    public static final int toolbarTitle = 2131886860;

    static {
        // These three are blank finals, read at run time.
        Animation_window_BottomInAndOut = 2131886093;
        commonDialogs = 2131886845;
        myDialog = 2131886852;
    }
}
