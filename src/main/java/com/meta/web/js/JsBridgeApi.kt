/*
 * Each method is exposed because of @JavascriptInterface once the object is added to a web view,
 * and unannotated methods stay hidden. The class holds no state: every call is handed to
 * JsBridgeHelper and its result is returned as is. Objects and lists are the exception and go
 * through a new Gson, since only primitives and strings cross the bridge. Web views run these
 * calls on a thread of their own, not the main thread. The script sees these method names, which
 * differ from several helper names.
 */
package com.meta.web.js

import android.webkit.JavascriptInterface
import com.google.gson.Gson

/**
 * The "MetaX" bridge: what a web page's script calls on window.MetaX. Each call goes to the JsBridgeHelper;
 * objects and lists come back as JSON text.
 */
class JsBridgeApi(private val helper: JsBridgeHelper) {
    // Info
    @JavascriptInterface fun getVersionName() = helper.getVersionName()
    /**
     * Return types follow the helper's, so changing one there changes what the script receives.
     */
    @JavascriptInterface fun getVersionCode() = helper.getVersionCode()
    @JavascriptInterface fun getAppPackageName() = helper.getAppPackageName()
    @JavascriptInterface fun getChannel() = helper.getChannel()
    /**
     * A null user becomes the text null, which the script can parse like any other answer.
     */
    @JavascriptInterface fun getCurrentUser(): String = Gson().toJson(helper.getCurrentUser2())
    @JavascriptInterface fun getUserUuid() = helper.getUserUuid()
    @JavascriptInterface fun getCommonMapJson() = helper.getCommonMapJson()
    @JavascriptInterface fun getResIdJson() = helper.getResIdJson()
    /**
     * The ResId data arrives as raw JSON text, and reading it is left to the helper.
     */
    @JavascriptInterface fun setResIdBean(resIdJson: String) = helper.setResIdBean(resIdJson)
    @JavascriptInterface fun getCurrentUrl() = helper.getCurrentUrl()
    @JavascriptInterface fun getClipboardText() = helper.getClipboardText()
    @JavascriptInterface fun copyToClipboard(text: String?) = helper.copyToClipboard(text)
    /**
     * The list comes back as a JSON array in text, for the script to parse.
     */
    @JavascriptInterface fun getInstalledPackages(): String = Gson().toJson(helper.getInstalledPackages())
    @JavascriptInterface fun getVisibleOutsidePackages(): String = Gson().toJson(helper.getVisibleOutsidePackages())
    @JavascriptInterface fun getApkHash(gamePackage: String) = helper.getApkHash(gamePackage)
    /**
     * checkPackageInstalled, isAppInstalled and checkInstall go to three different helper methods,
     * so the method a page calls decides which check answers.
     */
    @JavascriptInterface fun checkPackageInstalled(packageName: String) = helper.checkPackageInstalled(packageName)

    // Navigation
    @JavascriptInterface fun openPage(target: String) = helper.openPage(target)
    /**
     * Both the game and its ResId data arrive as JSON text.
     */
    @JavascriptInterface fun openGameDetail(gameJson: String, resIdJson: String) = helper.openGameDetail(gameJson, resIdJson)
    @JavascriptInterface fun openNativeWeb(url: String, title: String?) = helper.openNativeWeb(url, title)
    @JavascriptInterface fun searchGame(keywords: String) = helper.searchGame(keywords)
    @JavascriptInterface fun selectGameDetailTab(tabId: Int) = helper.selectGameDetailTab(tabId)
    @JavascriptInterface fun closeActivity() = helper.closeActivity()
    /**
     * The script's name goBack reaches goBack2. Other methods are renamed the same way (killApp,
     * killAllApps, isAppInstalled, isAppActive, startCustomerService and getCurrentUser), so a
     * method here can't be renamed without breaking pages that call it.
     */
    @JavascriptInterface fun goBack() = helper.goBack2()
    /**
     * openExternalUrl, openExternalLink and openBrowser take the same URL but go to separate
     * helper methods.
     */
    @JavascriptInterface fun openExternalUrl(url: String) = helper.openExternalUrl(url)
    @JavascriptInterface fun openExternalLink(url: String) = helper.openExternalLink(url)
    @JavascriptInterface fun openBrowser(url: String) = helper.openBrowser(url)
    @JavascriptInterface fun launchInstalledApp(packageName: String) = helper.launchInstalledApp(packageName)
    @JavascriptInterface fun performFragmentAction() = helper.performFragmentAction()

    // Games in the MetaCore engine
    @JavascriptInterface fun launchGame(gameJson: String) = helper.launchGame(gameJson)
    @JavascriptInterface fun killApp(gamePackage: String) = helper.killApp2(gamePackage)
    @JavascriptInterface fun killAllApps() = helper.killAllApps2()
    @JavascriptInterface fun uninstallGame(gamePackage: String) = helper.uninstallGame(gamePackage)
    @JavascriptInterface fun deleteGame(gamePackage: String) = helper.deleteGame(gamePackage)
    @JavascriptInterface fun createShortcut(gamePackage: String) = helper.createShortcut(gamePackage)
    @JavascriptInterface fun removeShortcut(gamePackage: String) = helper.removeShortcut(gamePackage)
    @JavascriptInterface fun isAppInstalled(gamePackage: String) = helper.isAppInstalled3(gamePackage)
    @JavascriptInterface fun isAppActive(gamePackage: String) = helper.isAppActive2(gamePackage)
    @JavascriptInterface fun isGamePlaying(gamePkg: String) = helper.isGamePlaying(gamePkg)
    @JavascriptInterface fun isGameLocked(gamePkg: String) = helper.isGameLocked(gamePkg)
    @JavascriptInterface fun getPlayDuration(gamePackage: String) = helper.getPlayDuration(gamePackage)
    @JavascriptInterface fun fetchGameVersion(gamePackage: String) = helper.fetchGameVersion(gamePackage)
    /**
     * begin and end pass through unchanged, and the script gives them as numbers.
     */
    @JavascriptInterface fun getAppUsageTime(packageName: String, begin: Long, end: Long) = helper.getAppUsageTime(packageName, begin, end)

    // Downloads and packages
    @JavascriptInterface fun startDownload(lastProgress: String, gameJson: String) = helper.startDownload(lastProgress, gameJson)
    /**
     * startDownload also takes the last progress as text, but stopping needs only the game's JSON.
     */
    @JavascriptInterface fun stopDownload(gameJson: String) = helper.stopDownload(gameJson)
    @JavascriptInterface fun installApk(path: String) = helper.installApk(path)
    @JavascriptInterface fun installApkFromUrl(url: String) = helper.installApkFromUrl(url)
    @JavascriptInterface fun launchPackage(packageName: String) = helper.launchPackage(packageName)
    @JavascriptInterface fun checkInstall(packageName: String) = helper.checkInstall(packageName)

    // Ads, withdrawal, sign-in, customer service, share
    @JavascriptInterface fun showAd(type: String, clickable: Boolean, isForRecord: Boolean) = helper.showAd(type, clickable, isForRecord)
    /**
     * withdraw takes a currencyType and the history takes a coinType, both as text and passed on
     * unchanged.
     */
    @JavascriptInterface fun withdraw(currencyType: String) = helper.withdraw(currencyType)
    @JavascriptInterface fun openWithdrawalHistory(coinType: String) = helper.openWithdrawalHistory(coinType)
    @JavascriptInterface fun showLoginDialog() = helper.showLoginDialog()
    @JavascriptInterface fun showBindPhoneDialog() = helper.showBindPhoneDialog()
    /**
     * Both values may be null, so a page can pass null for either.
     */
    @JavascriptInterface fun startCustomerService(uid: String?, masterToken: String?) = helper.startCustomerService2(uid, masterToken)
    @JavascriptInterface fun share(shareJson: String) = helper.share(shareJson)
    @JavascriptInterface fun showSharePopup() = helper.showSharePopup()

    // Permissions, keyboard, screen
    @JavascriptInterface fun requestPermission(permission: String) = helper.requestPermission(permission)
    @JavascriptInterface fun hasUsagePermission() = helper.hasUsagePermission()
    @JavascriptInterface fun requestUsagePermission() = helper.requestUsagePermission()
    @JavascriptInterface fun openLocalApp() = helper.openLocalApp()
    @JavascriptInterface fun focusWebView() = helper.focusWebView()
    @JavascriptInterface fun setStatusBarMode(isDark: Boolean) = helper.setStatusBarMode(isDark)
    /**
     * The gradient's type and parameters arrive as text for the helper to read.
     */
    @JavascriptInterface fun setGradientBackground(type: String, params: String) = helper.setGradientBackground(type, params)
    @JavascriptInterface fun isNativeTitleShow() = helper.isNativeTitleShow()
    @JavascriptInterface fun setNativeTitleShow(isShow: Boolean) = helper.setNativeTitleShow(isShow)

    // The page's data store, analytics, the community's exam
    @JavascriptInterface fun saveWebData(key: String, value: String) = helper.saveWebData(key, value)
    /**
     * Keys and values are plain strings, as the page gives them.
     */
    @JavascriptInterface fun getWebData(key: String) = helper.getWebData(key)
    /**
     * The event's properties arrive as one string and are not parsed here.
     */
    @JavascriptInterface fun nativeAnalytics(eventType: String, eventSource: String, properties: String) = helper.nativeAnalytics(eventType, eventSource, properties)
    @JavascriptInterface fun saveCommunityExamStatus(isFinish: Boolean) = helper.saveCommunityExamStatus(isFinish)
}
