/*
 * Opens the questionnaire route when an Activity is given and the investigation module's V3 switch
 * is on; show opens it with no checks.
 */
package com.meta.home.recommend

import android.app.Activity
import com.meta.router.getImpl
import com.meta.router.interfaces.business.investigation.IInvestigationModule
import core.router.api.launcher.ArouterHelper

/**
 * Opens the new-user questionnaire when it runs.
 */
object InvestigationUtils {
    fun showIfNeed(activity: Activity?) {
        if (activity != null && getImpl(IInvestigationModule::class.java).isToggleV3()) {
            show()
        }
    }

    fun show() {
        ArouterHelper.getInstance().build("/investigation/main").navigation()
    }
}
