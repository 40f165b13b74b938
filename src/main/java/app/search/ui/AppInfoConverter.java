/*
 * Converts search response beans into MetaAppInfo objects. Game lists go through fromGames, which
 * maps each entry with fromGame; app store items are unpacked field by field into buildAppInfo.
 * Nine-game entries are assembled directly in fromNineGameInfos, and createAppInfo builds a bare
 * record from four strings. Screenshot URL lists are flattened into one space-separated imageUrl
 * string in both the app store and nine-game paths. Records from those two paths are marked with
 * setFromOther(true), while fromGame and createAppInfo leave that flag unset.
 */
package app.search.ui;

import com.meta.pojos.MetaAppInfo;
import com.meta.search.bean.AppStoreJson;
import com.meta.search.bean.Game;
import com.meta.search.bean.NineGameIdBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.search.common.utils.ListUtils;

public class AppInfoConverter {
    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must check for
     * null. Null elements are skipped, so [g1, null, g2] yields two records.
     */
    public static List<MetaAppInfo> fromGames(List<Game> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<MetaAppInfo> appInfoList = new ArrayList<>();
        for (Game content : list) {
            if (content == null) {
                continue;
            }
            MetaAppInfo info = fromGame(content);
            appInfoList.add(info);
        }
        return appInfoList;
    }

    /**
     * Expects a non-null list in which every item has a non-null app detail. Average rating,
     * version code, rating count and category id are unboxed, so a null in any of them throws
     * NullPointerException. Output keeps input order, one record per item.
     */
    public static List<MetaAppInfo> fromAppStoreItems(List<AppStoreJson.Item> items) {
        List<MetaAppInfo> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            AppStoreJson.Item item = items.get(i);
            MetaAppInfo info = buildAppInfo(item.getPkgName(),
                    item.getAppDetail().getAppName(),
                    item.getAppDetail().getIconUrl(),
                    item.getAppDetail().getApkUrl(),
                    item.getAppDetail().getDescription(),
                    item.getAppDetail().getImages(),
                    item.getAppDetail().getAverageRating().doubleValue(),
                    item.getAppDetail().getFileSize(),
                    item.getAppDetail().getAppDownCount(),
                    item.getAppDetail().getAuthorName(),
                    item.getAppDetail().getNewFeature(),
                    item.getAppDetail().getVersionCode().intValue(),
                    item.getAppDetail().getVersionName(),
                    item.getAppDetail().getEditorIntro(),
                    item.getAppDetail().getApkPublishTime(),
                    item.getAppDetail().getAppRatingInfo().getRatingCount().intValue(),
                    item.getAppDetail().getCategoryId().intValue(),
                    item.getAppDetail().getCategoryName(),
                    item.getAppDetail().getImages());
            list.add(info);
        }
        return list;
    }

    /**
     * Copies download, name, package, id, size, icon and tag fields from the game; both apkUrl and
     * cdnUrl are filled, and a null game gives null.
     */
    public static MetaAppInfo fromGame(Game game) {
        if (game == null) {
            return null;
        }

        MetaAppInfo info = new MetaAppInfo();
        info.apkUrl = game.getApkUrl();
        info.name = game.getAppName();
        info.cdnUrl = game.getCdnUrl();
        info.packageName = game.getPackageName();
        info.setGid(game.getId());
        info.apkSize = game.getFileSize();
        info.iconUrl = game.getIcon();
        info.setTag(game.getTag());
        return info;
    }


    /**
     * The download URL is stored as cdnUrl, not apkUrl; every other field keeps the MetaAppInfo
     * default.
     */
    public static MetaAppInfo createAppInfo(String downUrl, String picUrl, String appName, String packageName) {
        MetaAppInfo appInfo = new MetaAppInfo();
        appInfo.cdnUrl = downUrl;
        appInfo.iconUrl = picUrl;
        appInfo.name = appName;
        appInfo.packageName = packageName;
        return appInfo;
    }


    /**
     * Produces exactly one record per game, in order, with no null skipping, so games and its
     * elements must be non-null.
     */
    public static List<MetaAppInfo> fromNineGameInfos(List<NineGameIdBean.NineGameInfo> games) {
        List<MetaAppInfo> appInfoList = new ArrayList<>();
        for (NineGameIdBean.NineGameInfo game : games) {
            // Empty strings and zeros are the values left in place when the available package, its
            // extend info or the Android platform is missing.
            String packageName = "", downUrl = "", versionName = "", logoUrl = "";
            long fileSize = 0;
            NineGameIdBean.NineGamePackage nineGamePackage = game.getAvailablePackage();
            if (nineGamePackage != null) {
                //apkLength
                fileSize = nineGamePackage.getFileSize();
                downUrl = nineGamePackage.getDownUrl();
                NineGameIdBean.NineGameExtendInfo extendInfo = nineGamePackage.getExtendInfo();
                if (extendInfo != null) {
                    packageName = extendInfo.getPackageName();
                    versionName = extendInfo.getVersionName();
                }
            }
            String image = "", content = "", desc = "";
            double star = 0;
            NineGameIdBean.NineGamePlatform platform = game.getAndroidPlatform();
            if (platform != null) {
                logoUrl = platform.getLogoImageUrl();
                desc = platform.getInstruction();
                content = platform.getDescription();
                star = platform.getScore();
                // Each URL is appended with a trailing space, and the last character is then cut
                // off, so ["a", "b"] becomes "a b " and then "a b"; the emptiness check keeps
                // length - 1 from going negative.
                if (!ListUtils.isEmpty(platform.getScreenshotImageUrls())) {
                    StringBuilder builder = new StringBuilder();
                    for (String url : platform.getScreenshotImageUrls()) {
                        builder.append(url).append(" ");
                    }
                    image = builder.substring(0, builder.length() - 1);
                }
            }

            MetaAppInfo info = new MetaAppInfo();
            info.packageName = packageName;
            info.iconUrl = logoUrl;
            info.name = game.getName();
            info.apkUrl = downUrl;
            info.apkSize = fileSize;
            info.description = content;
            info.averageRating = star;
            info.setVersionName(versionName);
            info.imageUrl = image;
            info.setVideoUrl(game.getVideoAddress());
            info.setEditorIntro(desc);
            // The game's keywords become the tag, and the video address is read from the game
            // itself rather than from the platform.
            info.setTag(game.getKeywords());
            info.setFromOther(true);
            appInfoList.add(info);
        }
        return appInfoList;
    }



    /**
     * picList is joined into imageUrl with single spaces, so ["x", "y", "z"] becomes "x y z", the
     * same format fromNineGameInfos builds; a null picList is replaced by an empty list and gives
     * an empty imageUrl.
     */
    public static MetaAppInfo buildAppInfo(String pkgName, String appName, String iconUrl, String apkUrl,
                                            String desc, List<String> picList, double rate, long fileSize,
                                            long appDownCount, String authorName, String newFeature,
                                            int versionCode, String versionName, String editorIntro,
                                            long apkPublishTime, int ratingCount, int categoryId,
                                            String categoryName, List<String> images) {
        StringBuilder builder = new StringBuilder();
        if (picList == null){
            picList = Collections.emptyList();
        }
        for (int i = 0; i < picList.size(); i++) {
            builder.append(picList.get(i));
            if (i != picList.size() - 1) {//最后一个不加空格
                builder.append(" ");
            }
        }
        MetaAppInfo info = new MetaAppInfo();
        info.packageName = pkgName;
        info.iconUrl = iconUrl;
        info.name = appName;
        info.apkUrl = apkUrl;
        info.description = desc;
        info.averageRating = rate;
        info.setVersionName(versionName);
        info.imageUrl = builder.toString();
        info.setCategoryId(categoryId);
        info.setCategoryName(categoryName);
        info.setAppDownCount(appDownCount);
        info.setApkPublishTime(apkPublishTime);
        info.setAuthorName(authorName);
        info.apkSize = fileSize;
        info.setFromOther(true);
        return info;
    }

}
