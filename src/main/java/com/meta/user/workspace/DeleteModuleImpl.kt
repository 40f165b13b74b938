package com.meta.user.workspace

import com.alibaba.android.arouter.facade.annotation.Route
import com.meta.location.helper.StoragePaths
import com.meta.router.interfaces.business.workspace.IDeleteModule

/**
 * The workspace clean-up module: the storage tier that TEA's headers report.
 */
@Route(path = "/workspace/delete", name = "空间清理模块")
class DeleteModuleImpl : IDeleteModule {
    /** The tier of the device's total storage in decimal GB, as the clean-up's tiers (SpaceUtil) read it: 119 GB gives "128G". */
    override fun getSpaceGrade(): String {
        val totalGb = StoragePaths.totalSize() / 1000000000L
        return when {
            totalGb > 129 -> "256G"
            totalGb > 65 -> "128G"
            totalGb > 33 -> "64G"
            totalGb > 17 -> "32G"
            totalGb > 9 -> "16G"
            else -> "8G"
        }
    }
}
