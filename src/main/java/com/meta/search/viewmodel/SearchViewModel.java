/*
 * Backs the search screen by loading hints, hot keywords, featured games, related keywords and
 * local history into LiveData fields, and by running a two-source game search whose pages all land
 * in searchResult. The first searchGames call after a reset fetches game ids, and loadGamesByIds
 * turns them into a signed detail request; later calls page through loadMoreApps using
 * pageNumberStack and hasMore. loadedApps collects everything published since the last reset, so
 * the two filters can drop package names already shown, and its emptiness decides each
 * ResultModel's hideTips flag. loadFilter sets showFilter and blockedNames, which gate and filter
 * the later searches.
 */
package com.meta.search.viewmodel;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meta.common.utils.Md5;
import com.meta.config.LibBuildConfig;
import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.core.ErrorMessage;
import com.meta.net.http.core.HttpRequest;
import com.meta.net.http.exception.HttpBaseException;
import com.meta.pojos.AppInfo;
import com.meta.pojos.MetaAppInfo;
import com.meta.search.base.BaseAndroidViewModel;
import com.meta.search.bean.AppStoreJson;
import com.meta.search.bean.NewHomeFourPackBean;
import com.meta.search.bean.NineGameBean;
import com.meta.search.bean.NineGameIdBean;
import com.meta.search.bean.NineGameRequestBean;
import com.meta.search.bean.RelevancyBean;
import com.meta.search.bean.RelevancyModel;
import com.meta.search.bean.ResultModel;
import com.meta.search.bean.SearchFilterBean;
import com.meta.search.bean.SearchHotKeyBean;
import com.meta.search.bean.SearchHotKeyBeanData;
import com.meta.search.bean.SearchResultBean;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.search.common.utils.ListUtils;
import app.search.api.SearchApi2;
import app.search.api.SearchApiProvider;
import app.search.config.SearchHistoryStore;
import app.search.ui.AppInfoConverter;
import app.search.net.cache.CacheCleaner;

public class SearchViewModel extends BaseAndroidViewModel {

    // 结果
    public MutableLiveData<ResultModel> searchResult = new MutableLiveData<>();
    public MutableLiveData<List<MetaAppInfo>> featuredGames = new MutableLiveData<>();
    public MutableLiveData<List<SearchHotKeyBeanData>> hotKeys = new MutableLiveData<>();
    public MutableLiveData<RelevancyModel> relevancyResult = new MutableLiveData<>();
    public MutableLiveData<List<String>> searchHistory = new MutableLiveData<>();
    public MutableLiveData<ErrorMessage> errorMessage = new MutableLiveData<>();

    /**
     * True after resetSearch. loadMoreApps clears it when the store reports no next page or
     * repeats the same page token, and searchApps clears it when showFilter is off.
     */
    public boolean hasMore;
    /**
     * Set by the first searchGames call, so later calls page through loadMoreApps instead of
     * repeating the id lookup until resetSearch clears it.
     */
    public boolean searching;
    /**
     * Items published since the last resetSearch. They are used for duplicate filtering by package
     * name, and they set hideTips once something is already on screen.
     */
    public List<MetaAppInfo> loadedApps = new ArrayList<>();
    /**
     * Page token sent with the next loadMoreApps request. Empty means the first page, and it is
     * reset to empty when the last page arrives.
     */
    public String pageNumberStack = "";
    /**
     * App names excluded by both result filters. It stays null until loadFilter succeeds, and a
     * null or empty list blocks nothing.
     */
    public List<String> blockedNames;
    /**
     * Defaults to true, so searches run before loadFilter answers. When false, searchGames,
     * loadMoreApps and loadGamesByIds return without publishing anything.
     */
    public boolean showFilter = true;

    public MutableLiveData<String> searchHint = new MutableLiveData<>();

    public SearchViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<ResultModel> getSearchResult() {
        return searchResult;
    }

    public MutableLiveData<RelevancyModel> getRelevancyResult() {
        return relevancyResult;
    }

    public MutableLiveData<String> getSearchHint2() {
        return searchHint;
    }

    /**
     * 获取关键词
     */
    public void fetchSearchHint() {
        HttpRequest.create(SearchApiProvider.createSearchApi().getSearchHint("search"))
                .call(new OnRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        searchHint.setValue(data);
                    }

                    @Override
                    public void onFailed(HttpBaseException e) {
                        // do nothing
                    }
                });
    }

    public MutableLiveData<List<SearchHotKeyBeanData>> getHotKeys() {
        return hotKeys;
    }

    public void loadHotKeys() {
        SearchApi2.fetchHotTags(new SearchApi2.SearchCallback<SearchHotKeyBean>() {
            @Override
            public void onResult(SearchHotKeyBean result) {
                // nullIfEmpty followed by the null check turns both a missing and an empty list
                // into a fresh empty list, so observers never receive null.
                List<SearchHotKeyBeanData> items = ListUtils.nullIfEmpty(result.getData());
                if (items == null) {
                    items = new ArrayList<>();
                }
                hotKeys.setValue(items);
            }

            @Override
            public void onError(ErrorMessage error) {
                errorMessage.setValue(error);
            }
        });
    }

    public void loadSearchHistory() {
        // The store is given null as its fallback, so a null answer is replaced here by an empty
        // list before publishing.
        List<String> list = SearchHistoryStore.instance.loadHistory(null);
        if (list == null) {
            list = new ArrayList<>();
        }
        searchHistory.setValue(list);
    }

    public MutableLiveData<List<String>> getSearchHistory() {
        return searchHistory;
    }

    public MutableLiveData<List<MetaAppInfo>> getFeaturedGames() {
        return featuredGames;
    }

    public void loadFeaturedGames() {
        // With the cleaner's cache strategy, a cached body may arrive through onCache as well as a
        // network body through onSuccess, and both publish to featuredGames.
        HttpRequest.create(SearchApiProvider.createSearchApi().getNewHomeFourPackFeed(Collections.emptyMap()))
                .cacheStrategy(CacheCleaner.cacheStrategy())
                .call(new OnRequestCallback<NewHomeFourPackBean>() {
                    @Override
                    public void onFailed(HttpBaseException e) {
                        errorMessage.setValue(ErrorMessage.create(e.getErrorMsg()));
                    }

                    @Override
                    public void onSuccess(NewHomeFourPackBean data) {
                        List<MetaAppInfo> items = AppInfoConverter.fromGames(data.getGames());
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        featuredGames.setValue(items);
                    }

                    @Override
                    public void onCache(NewHomeFourPackBean cache) {
                        super.onCache(cache);

                        // Cached items are flagged one by one with setCache(true), so observers
                        // can tell them from the unflagged list that onSuccess publishes.
                        List<MetaAppInfo> games = AppInfoConverter.fromGames(cache.getGames());
                        if (games == null) games = new ArrayList<>();

                        for (int i = 0; i < games.size(); i++) {
                            games.get(i).setCache(true);
                        }

                        featuredGames.setValue(games);
                    }
                });
    }

    public MutableLiveData<ErrorMessage> getErrorMessage() {
        return errorMessage;
    }

    public void loadFilter() {
        HttpRequest.create(SearchApiProvider.createSearchApi().getFilterGame()).call(new OnRequestCallback<SearchFilterBean>() {
            @Override
            public void onSuccess(SearchFilterBean data) {
                SearchFilterBean.FilterBean item = data.getData();
                // Settings change only when the return code is 200 and data is present; any other
                // answer or a failure keeps the previous showFilter and blockedNames. A showState
                // of 1 enables searching, and any other value disables it.
                if (200 == data.getReturn_code() && item != null) {
                    showFilter = item.getShowState() == 1;
                    blockedNames = item.getGameNameList();
                }
            }

            @Override
            public void onFailed(HttpBaseException e) {
                // do nothing
            }
        });
    }

    public void searchApps(final String key) {
        // Clears paging state and loadedApps first, so this result starts a new list and its
        // hideTips is always false.
        resetSearch();
        SearchApi2.searchByKey(key, new SearchApi2.SearchCallback<SearchResultBean>() {
            @Override
            public void onResult(SearchResultBean result) {
                // With the filter off no further pages will be loaded, so the published model
                // reports nothing more.
                if (!showFilter) {
                    hasMore = false;
                }

                if (result == null || result.getData() == null || result.getData().isEmpty()) {
                    publishEmptyResult();
                    return;
                }

                List<MetaAppInfo> games = AppInfoConverter.fromGames(result.getData());
                // Copies the converted list, so the published model does not hold the converter's
                // list object. A null conversion yields an empty page.
                List<MetaAppInfo> temp = games == null ? new ArrayList<>() : new ArrayList<>(games);
                fillMissingRatings(temp);
                loadedApps.addAll(temp);
                searchResult.setValue(new ResultModel(temp, hasMore, false));
            }

            @Override
            public void onError(ErrorMessage error) {
                publishEmptyResult();
            }
        });
    }

    public void loadRelevancy(final String key) {
        // Empty or null keys are ignored and publish nothing.
        if (TextUtils.isEmpty(key)) return;

        SearchApi2.searchRelevancy(key, new SearchApi2.SearchCallback<RelevancyBean>() {
            @Override
            public void onResult(RelevancyBean result) {
                // When obj is missing nothing is published. Otherwise the keyword list is paired
                // with the key it was requested for, and an empty list stands for no suggestions.
                if (result.getObj() != null) {
                    List<String> items = ListUtils.nullIfEmpty(result.getObj().getKeywords());
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    relevancyResult.setValue(new RelevancyModel(key, items));
                }
            }

            @Override
            public void onError(ErrorMessage error) {
                // do nothing
            }
        });
    }

    public void saveSearchHistory(String keyword) {
        // Loads with an empty list as fallback, then returns early if the keyword is already
        // stored, so an existing entry is neither duplicated nor moved to the front.
        List<String> list = SearchHistoryStore.instance.loadHistory(new ArrayList<>());
        for (String item : list) {
            if (item.equals(keyword)) {
                return;
            }
        }

        // The list is newest first and capped at four entries. With stored [a, b, c, d], saving e
        // gives [e, a, b, c, d], and dropping the oldest, d, leaves [e, a, b, c].
        list.add(0, keyword);
        if (list.size() > 4) {
            list.remove(list.size() - 1);
        }
        SearchHistoryStore.instance.saveHistory(list);

        // Reloads from the store rather than publishing the local list, so searchHistory shows
        // what was actually saved.
        loadSearchHistory();
    }

    public void clearSearchHistory() {
        // Saving null clears the stored history, while the LiveData gets an empty list directly.
        SearchHistoryStore.instance.saveHistory(null);
        searchHistory.setValue(new ArrayList<>());
    }

    public void searchGames(final String key) {
        // In global builds this source is skipped, and an empty page is published that keeps
        // hasMore and sets hideTips if items are already loaded.
        if (LibBuildConfig.IS_GLOBAL) {
            publishEmptyPage();
            return;
        }

        if (!showFilter) return;
        // Once the id lookup has run for this search, each further call becomes a next-page
        // request.
        if (searching) {
            loadMoreApps(key);
            return;
        }

        searching = true;
        // The answer is a JSON array of games. Their non-blank ids are collected and passed on to
        // loadGamesByIds, and a failure or empty body publishes an empty page.
        HttpRequest.create(SearchApiProvider.createSearchApi().searchGameListFrom9gameByKey(key, 100)).call(new OnRequestCallback<String>() {
            @Override
            public void onFailed(HttpBaseException e) {
                publishEmptyPage();
            }

            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    publishEmptyPage();
                    return;
                }

                Type type = new TypeToken<List<NineGameBean>>() {
                }.getType();
                List<NineGameBean> gameBeans = new Gson().fromJson(data, type);
                List<String> gameIds = new ArrayList<>();
                for (NineGameBean item : gameBeans) {
                    String gameId = item.getGameid();
                    if (!TextUtils.isEmpty(gameId)) {
                        gameIds.add(gameId);
                    }
                }

                // loadGamesByIds needs at least one id, so a list with only blank ids ends here
                // with an empty page.
                if (gameIds.isEmpty()) {
                    publishEmptyPage();
                    return;
                }
                loadGamesByIds(gameIds);
            }
        });
    }

    /**
     * Restores the state of a fresh search. Paging restarts from the first page, the next
     * searchGames call runs the id lookup again, and duplicate filtering forgets earlier results.
     */
    public final void resetSearch() {
        hasMore = true;
        searching = false;
        pageNumberStack = "";
        loadedApps.clear();
    }


    /**
     * Builds the request signature by sorting the four data fields by key name, in the order
     * gameIdList, syncEntity, syncField, syncType, and appending each as key=value between appId
     * and appSecret with no separators. For appId A, ids 11,22, entity E, field F, type 2 and
     * secret S, the hashed text is AgameIdList=11,22syncEntity=EsyncField=FsyncType=2S. Null or
     * empty values become empty text, a null digest becomes an empty string, and the result is
     * lowercased.
     */
    public final String signParams(String appId, NineGameRequestBean.DataBean data, String appSecret) {
        Map<String, String> signatureParameters = new IdentityHashMap<>();
        signatureParameters.put("syncType", String.valueOf(data.getSyncType()));
        signatureParameters.put("gameIdList", data.getGameIdList());
        signatureParameters.put("syncEntity", data.getSyncEntity());
        signatureParameters.put("syncField", data.getSyncField());

        StringBuilder pHeader = new StringBuilder(appId);
        List<Map.Entry<String, String>> params = new ArrayList<>(signatureParameters.entrySet());
        Collections.sort(params, (p1, p2) -> p1.getKey().compareTo(p2.getKey()));

        for (Map.Entry<String, String> p : params) {
            String value = p.getValue();
            pHeader.append(String.format("%s=%s", p.getKey(), TextUtils.isEmpty(value) ? "" : value));
        }
        pHeader.append(appSecret);

        String stringSign = Md5.str2MD5(pHeader.toString());
        if (stringSign == null) {
            stringSign = "";
        }

        return stringSign.toLowerCase();
    }

    /**
     * Returns a new list without the default package name, without names in blockedNames, and
     * without packages already in loadedApps. Duplicates inside the same input are kept, because
     * loadedApps is only extended after filtering.
     */
    public final List<MetaAppInfo> filterApps(List<MetaAppInfo> apps) {
        List<MetaAppInfo> filteredApps = new ArrayList<>();
        for (MetaAppInfo AppInfo : apps) {
            // Filter out blocked apps
            if (LibBuildConfig.DEFAULT_PACKAGE_NAME.equals(AppInfo.getPackageName())) continue;

            if (!ListUtils.isEmpty(blockedNames) && blockedNames.contains(AppInfo.getAppName())) continue;

            // Filter out loaded app items
            boolean isDuplicated = false;
            if (!ListUtils.isEmpty(loadedApps)) {
                for (MetaAppInfo temp : loadedApps) {
                    if (TextUtils.equals(AppInfo.getPackageName(), temp.getPackageName())) {
                        isDuplicated = true;
                        break;
                    }
                }
            }

            if (!isDuplicated) {
                filteredApps.add(AppInfo);
            }
        }
        return filteredApps;
    }

    /**
     * Fetches the next store page for key using pageNumberStack. It does nothing when the filter
     * is off or no page is left.
     */
    public final void loadMoreApps(final String key) {
        if (!showFilter) return;

        if (!hasMore) return;

        SearchApi2.searchYingYongBao(key, pageNumberStack, new SearchApi2.SearchCallback<AppStoreJson>() {
            @Override
            public void onResult(AppStoreJson result) {
                AppStoreJson.Obj appStore = result.getObj();
                // A next-page flag of 1 with the same token as before counts as the end: hasMore
                // turns false and an empty end model is published. Otherwise the new token is
                // kept. Without a next page, the token resets to empty and hasMore becomes false,
                // but this last page is still published.
                if (appStore.getHasNext() == 1) {
                    String temp = appStore.getPageNumberStack();
                    if (pageNumberStack.equals(temp)) {
                        hasMore = false;
                        publishEmptyEnd();
                        return;
                    }

                    hasMore = true;
                    pageNumberStack = temp;
                } else {
                    hasMore = false;
                    pageNumberStack = "";
                }

                List<MetaAppInfo> games = AppInfoConverter.fromAppStoreItems(appStore.getItems());
                games = filterApps(games);
                fillMissingRatings(games);

                // hideTips is computed before appending, so it is true only when earlier items
                // were already shown.
                boolean hideTips = !ListUtils.isEmpty(loadedApps);
                loadedApps.addAll(games);
                searchResult.setValue(new ResultModel(new ArrayList<>(games), hasMore, hideTips));
            }

            @Override
            public void onError(ErrorMessage error) {
                publishEmptyEnd();
            }
        });
    }

    /**
     * gameIds must not be empty, because the trailing comma is cut by dropping the last character:
     * ids 11 and 22 build "11,22," and become "11,22".
     */
    public final void loadGamesByIds(List<String> gameIds) {
        if (!showFilter) return;

        long timestamp = Calendar.getInstance().getTimeInMillis();
        // syncField lists the requested game, package and platform fields, each ending in a comma.
        // The same string is also part of the signature.
        String fieldGame = "game.id,game.name,game.deleted,game.categoryId,game.typeId,game.keywords,game.videoAddress,";
        String fieldPackage = "package.extendInfo,package.id,package.platformId,package.downUrl,package.fileSize,package.active,package.deleted,";
        String fieldPlatform = "platform.id,platform.platformId,platform.score,platform.logoImageUrl,platform.frontImageUrl,platform.screenshotImageUrls,platform.instruction,platform.description,platform.active,platform.deleted,";
        String syncField = fieldGame + fieldPackage + fieldPlatform;
        StringBuilder builder = new StringBuilder();
        for (String item : gameIds) {
            builder.append(item);
            builder.append(",");
        }
        String syncGames = builder.substring(0, builder.length() - 1);
        NineGameRequestBean.ClientBean clientBean = new NineGameRequestBean.ClientBean("YOUR_APP_ID");
        NineGameRequestBean.DataBean dataBean = new NineGameRequestBean.DataBean(2, syncGames, "game,platform,package", syncField);
        // The request carries the current time in milliseconds, the client bean, the data block,
        // its signature from signParams and the string base64.
        NineGameRequestBean request = new NineGameRequestBean(timestamp,
                clientBean, dataBean, signParams("YOUR_APP_ID", dataBean, "YOUR_APP_SECRET"),
                "base64");

        HttpRequest.create(SearchApiProvider.createSearchApi().getGameInfoFrom9gameByIds(request)).call(new OnRequestCallback<String>() {
            @Override
            public void onFailed(HttpBaseException e) {
                publishEmptyPage();
            }

            @Override
            public void onSuccess(String data) {
                if (TextUtils.isEmpty(data)) {
                    publishEmptyPage();
                    return;
                }

                NineGameIdBean gameResponse = new Gson().fromJson(data, NineGameIdBean.class);
                // A state code other than 200 gives an empty page. Otherwise the data field is
                // Base64 text whose UTF-8 decoding is a second JSON document holding the game
                // list.
                if (200 != gameResponse.getState().getCode()) {
                    publishEmptyPage();
                    return;
                }

                String decoded = new String(Base64.decode(gameResponse.getData(), Base64.DEFAULT), Charset.forName("utf-8"));
                NineGameIdBean.NineGameList gameList = new Gson().fromJson(decoded,
                        NineGameIdBean.NineGameList.class);
                if (ListUtils.isEmpty(gameList.getList())) {
                    publishEmptyPage();
                    return;
                }

                List<NineGameIdBean.NineGameInfo> items = gameList.getList();
                // Games left after filtering are converted, given default ratings, appended to
                // loadedApps and published with the current hasMore.
                items = filterNineGameInfos(items);
                if (ListUtils.isEmpty(items)) {
                    publishEmptyPage();
                    return;
                }

                List<MetaAppInfo> games = AppInfoConverter.fromNineGameInfos(items);
                fillMissingRatings(games);

                boolean hideTips = !ListUtils.isEmpty(loadedApps);
                loadedApps.addAll(games);
                ResultModel user = new ResultModel(new ArrayList<>(games), hasMore, hideTips);
                searchResult.setValue(user);
            }
        });
    }

    /**
     * Keeps a game only if it is not deleted, has an active, non-deleted platform with id 2, and
     * has a matching package that also carries extend info. When several entries qualify the last
     * one wins, since the loops do not stop early.
     */
    public final List<NineGameIdBean.NineGameInfo> filterNineGameInfos(List<NineGameIdBean.NineGameInfo> games) {
        List<NineGameIdBean.NineGameInfo> filteredGames = new ArrayList<>();
        for (NineGameIdBean.NineGameInfo game : games) {
            // Filter out deleted apps
            if (game.getDeleted() == 1) continue;

            if (ListUtils.isEmpty(game.getPlatforms()) || ListUtils.isEmpty(game.getPackages())) {
                continue;
            }

            NineGameIdBean.NineGamePlatform validPlatform = null;
            for (NineGameIdBean.NineGamePlatform platform : game.getPlatforms()) {
                if (platform.getPlatformId() == 2
                        && platform.getDeleted() != 1 && platform.getActive() == 1) {
                    validPlatform = platform;
                }
            }

            if (validPlatform == null) continue;

            // Filter out not active and deleted package
            NineGameIdBean.NineGamePackage validPackage = null;
            for (NineGameIdBean.NineGamePackage GamePackage : game.getPackages()) {
                if (GamePackage.getPlatformId() == 2
                        && GamePackage.getDeleted() != 1
                        && GamePackage.getActive() == 1
                        && GamePackage.getExtendInfo() != null) {
                    validPackage = GamePackage;
                }
            }

            if (validPackage == null) continue;

            // Filter out blocked apps
            NineGameIdBean.NineGameExtendInfo extendInfo = validPackage.getExtendInfo();
            // Drops the default package, and packages whose minimum SDK is above the running
            // device's SDK_INT.
            if (LibBuildConfig.DEFAULT_PACKAGE_NAME.equals(extendInfo.getPackageName())
                    || extendInfo.getMinSdkVersion() > Build.VERSION.SDK_INT) {
                continue;
            }

            if (!ListUtils.isEmpty(blockedNames)
                    && blockedNames.contains(game.getName())) {
                continue;
            }

            // Filter out loaded app items
            boolean isDuplicated = false;
            // Duplicates are checked by package name against loadedApps only, not against games
            // earlier in the same batch.
            if (!ListUtils.isEmpty(loadedApps)) {
                for (MetaAppInfo info : loadedApps) {
                    if (TextUtils.equals(info.getPackageName(), extendInfo.getPackageName())) {
                        isDuplicated = true;
                        break;
                    }
                }
            }

            if (!isDuplicated) {
                // The chosen platform and package are stored on each kept game.
                game.setAndroidPlatform(validPlatform);
                game.setAvailablePackage(validPackage);
                filteredGames.add(game);
            }
        }
        return filteredGames;
    }

    /**
     * Changes items in place. Any rating at or below zero, such as 0.0, becomes 4.0, and positive
     * ratings are kept.
     */
    public final void fillMissingRatings(List<MetaAppInfo> apps) {
        for (AppInfo app : apps) {
            if (app.averageRating <= 0.0) {
                app.averageRating = 4.0;
            }
        }
    }

    /**
     * Empty result for a failed or empty key search. hideTips is always false here.
     */
    public final void publishEmptyResult() {
        searchResult.setValue(new ResultModel(new ArrayList<>(), hasMore, false));
    }

    /**
     * Empty page that keeps the current hasMore and sets hideTips when items were already shown.
     */
    public final void publishEmptyPage() {
        searchResult.setValue(new ResultModel(new ArrayList<>(), hasMore, !ListUtils.isEmpty(loadedApps)));
    }

    /**
     * Empty page that also marks the end, putting false for hasMore in the model without changing
     * the field.
     */
    public final void publishEmptyEnd() {
        searchResult.setValue(new ResultModel(new ArrayList<>(), false, !ListUtils.isEmpty(loadedApps)));
    }
}
