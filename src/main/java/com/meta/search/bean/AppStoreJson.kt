/*
 * Plain nested value holders with no behaviour, one class for each level of the response; obj,
 * items and appDetail are typed non-null in Kotlin.
 */
package com.meta.search.bean

/** A page of the app store's search: its apps and the token of the next page. */
class AppStoreJson(val obj: Obj) {
    class Obj(val hasNext: Int, val pageNumberStack: String, val items: List<Item>)

    class Item(val pkgName: String?, val appDetail: AppDetail)

    /**
     * The size, download count and publish time are non-null Long values, while the rating,
     * version and category may be null.
     */
    class AppDetail(
        val appName: String?,
        val iconUrl: String?,
        val apkUrl: String?,
        val description: String?,
        val images: List<String>?,
        val averageRating: Double?,
        val fileSize: Long,
        val appDownCount: Long,
        val authorName: String?,
        val newFeature: String?,
        val versionCode: Int?,
        val versionName: String?,
        val editorIntro: String?,
        val apkPublishTime: Long,
        val appRatingInfo: AppRatingInfo,
        val categoryId: Int?,
        val categoryName: String?
    )

    class AppRatingInfo(val ratingCount: Int?)
}
