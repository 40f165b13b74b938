package com.meta.user.workspace

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.router.interfaces.business.workspace.IDeleteModule
import com.meta.user.workspace.autoclear.SpaceUtil

/**
 * The workspace clean-up module: the storage tier that TEA's headers report.
 */
@Route(path = "/workspace/delete", name = "空间清理模块")
class DeleteModuleImpl : IDeleteModule {
    /** The clean-up's tier of the device's total storage (SpaceUtil): 119 GB gives "128G". */
    override fun getSpaceGrade(): String = SpaceUtil.INSTANCE.obtainSpaceConfig().grade
}
