package com.meta.router.interfaces.business.investigation

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The new-user questionnaire.
 */
interface IInvestigationModule : IProvider {
    /** Whether the third version of the questionnaire runs. */
    fun isToggleV3(): Boolean
    override fun init(context: Context?) {}
}
