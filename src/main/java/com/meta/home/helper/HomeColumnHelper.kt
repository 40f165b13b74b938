package com.meta.home.helper

import com.meta.analytics.libra.ToggleControl

object HomeColumnHelper {
    /** Columns of the home list's grid; 4 by default. */
    fun getColumnCount(): Int = ToggleControl.getValue("control_home_column_count", 4)
}
