package app.base.web.util

import com.meta.pojos.MetaAppInfo
import com.meta.web.bean.WebDownloadBean

/**
 * A game that a web page downloads or launches, as the app's game info.
 */
object DownloadInfoConverter {
    fun toAppInfo(bean: WebDownloadBean): MetaAppInfo = MetaAppInfo().apply {
        gid = bean.id
        packageName = bean.packageName
        name = bean.displayName
        iconUrl = bean.iconUrl
        // The page names the package's address as apkUrl, or as na (its CDN address).
        apkUrl = if (bean.apkUrl.isNullOrEmpty()) bean.na else bean.apkUrl
        cdnUrl = bean.na
        apkSize = bean.fileSize
        isVirtual = bean.isVirtual
    }
}
