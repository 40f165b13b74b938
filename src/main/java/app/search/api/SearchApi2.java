/*
 * Wraps four search requests in one callback style: each static method builds a request from the
 * object returned by SearchApiProvider.createSearchApi(), hands it to HttpRequest.create, and
 * starts it with call and an anonymous OnRequestCallback. That callback passes a successful bean
 * unchanged to the caller's SearchCallback. On failure it copies the exception's error text into a
 * new ErrorMessage and passes that to onError. A null callback is allowed, and the response is
 * then dropped. No state is shared between calls, so the methods can be used in any order.
 */
package app.search.api;

import com.meta.config.LibBuildConfig;
import com.meta.net.http.OnRequestCallback;
import com.meta.net.http.core.ErrorMessage;
import com.meta.net.http.core.HttpRequest;
import com.meta.net.http.exception.HttpBaseException;
import com.meta.search.bean.AppStoreJson;
import com.meta.search.bean.RelevancyBean;
import com.meta.search.bean.SearchHotKeyBean;
import com.meta.search.bean.SearchResultBean;

import java.util.HashMap;
import java.util.Map;

public class SearchApi2 {
    /**
     * Result sink shared by all four requests; A is the bean type each request decodes, and
     * onError only ever receives the text from HttpBaseException.getErrorMsg here.
     */
    public interface SearchCallback<A> {
        void onResult(A searchBean);

        void onError(ErrorMessage err);
    }

    /**
     * Builds the request URL by appending key directly to LibBuildConfig.SEARCH_RELEVANCY, with no
     * encoding done in this method; for key "ab" the path is that prefix followed by "ab".
     */
    public static void searchRelevancy(String key, final SearchCallback<RelevancyBean> callback) {
        HttpRequest.create(SearchApiProvider.createSearchApi().getSearchRelevancy(LibBuildConfig.SEARCH_RELEVANCY + key))
                .call(new OnRequestCallback<RelevancyBean>() {
                    @Override
                    public void onFailed(HttpBaseException e) {
                        if (callback != null) {
                            // The try also wraps callback.onError, so an exception thrown by the
                            // caller's error handler is printed and swallowed; the success branch
                            // has no such guard and does not catch anything.
                            try {
                                ErrorMessage message = new ErrorMessage();
                                message.setMsg(e.getErrorMsg());
                                callback.onError(message);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(RelevancyBean relevancy) {
                        if (callback != null) {
                            callback.onResult(relevancy);
                        }
                    }
                });
    }

    /**
     * Takes no input; the request comes entirely from getSearchTags on the search API.
     */
    public static void fetchHotTags(final SearchCallback<SearchHotKeyBean> callback) {
        HttpRequest.create(SearchApiProvider.createSearchApi().getSearchTags())
                .call(new OnRequestCallback<SearchHotKeyBean>() {
                    @Override
                    public void onFailed(HttpBaseException e) {
                        if (callback != null) {
                            try {
                                ErrorMessage message = new ErrorMessage();
                                message.setMsg(e.getErrorMsg());
                                callback.onError(message);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(SearchHotKeyBean searchHotKeyBean) {
                        if (callback != null) {
                            callback.onResult(searchHotKeyBean);
                        }
                    }
                });
    }

    public static void searchByKey(String key, final SearchCallback<SearchResultBean> callback) {
        // Unlike the URL-building methods, the keyword travels as a map entry named gameName, and
        // getSearchListFromKey decides how it is sent.
        Map<String, String> map = new HashMap<>();
        map.put("gameName", key);
        HttpRequest.create(SearchApiProvider.createSearchApi().getSearchListFromKey(map))
                .call(new OnRequestCallback<SearchResultBean>() {
                    @Override
                    public void onFailed(HttpBaseException e) {
                        if (callback != null) {
                            try {
                                ErrorMessage message = new ErrorMessage();
                                message.setMsg(e.getErrorMsg());
                                callback.onError(message);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(SearchResultBean searchResultBean) {
                        if (callback != null) {
                            callback.onResult(searchResultBean);
                        }
                    }
                });
    }

    public static void searchYingYongBao(String keyWord, String pageNum, final SearchCallback<AppStoreJson> callback) {
        // The URL is prefix + keyWord + "&pns=" + pageNum, so keyWord "abc" with pageNum "2" gives
        // the prefix followed by "abc&pns=2"; pageNum is text and is not checked as a number here.
        HttpRequest.create(SearchApiProvider.createSearchApi().getSearchListFromYingYongBao(LibBuildConfig.SEARCH_RESULT_FROM_YYB + keyWord + "&pns=" + pageNum))
                .call(new OnRequestCallback<AppStoreJson>() {
                    @Override
                    public void onFailed(HttpBaseException e) {
                        if (callback != null) {
                            try {
                                ErrorMessage message = new ErrorMessage();
                                message.setMsg(e.getErrorMsg());
                                callback.onError(message);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(AppStoreJson appStoreJson) {
                        if (callback != null) {
                            callback.onResult(appStoreJson);
                        }
                    }
                });
    }
}
