package com.meta.investigation

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.investigation.constant.InvestigationToggleControl
import com.meta.router.interfaces.business.investigation.IInvestigationModule

@Route(path = "/investigation/module", name = "问卷模块")
class InvestigationModuleImpl : IInvestigationModule {
    /** The third questionnaire runs when its switch is on; off by default. */
    override fun isToggleV3(): Boolean = InvestigationToggleControl.isInvestigationV3()
}
