/*
 * Describes an HTTP request (method, URL, headers, query and body parameters) and renders its body
 * as a string; no connection is opened here. Callers go through Builder: its constructor starts a
 * GET, postJson, postForm or setBodyEnabled(true) switch to POST, and build() fills a default
 * User-Agent and Content-Type, merges the common app and device parameters into the body for POST
 * or the query string for GET, and appends query parameters to defaultUrl. The finished object
 * exposes resolveUrl(), the headers and getBodyString(). The user agent is computed once and
 * cached in a static field shared by all instances.
 */
package network.request;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.network.http.config.AppInfo2;
import app.sdk.network.http.util.DeviceInfo;
import app.sdk.network.http.util.LocationInfo;
import app.sdk.network.http.util.Logger2;
import app.sdk.network.http.util.NetworkInfo2;
import app.sdk.network.http.util.SdkInfo;
import app.sdk.network.http.util.ValueEncoder;

public final class HttpRequest2 {
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public String method = "GET";
    /**
     * Set only by setUrl; when non-empty it wins over defaultUrl in resolveUrl, and it never
     * receives the query string that Builder appends to defaultUrl.
     */
    public String url;
    public String defaultUrl;
    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException, and its iteration
     * order is not insertion order, so bodies and query strings built from these maps have no
     * fixed parameter order.
     */
    public Map<String, String> headers = new ConcurrentHashMap<>();
    public Map<String, String> queryParams = new ConcurrentHashMap<>();
    public Map<String, Object> bodyParams = new ConcurrentHashMap<>();
    /**
     * Builder.setBodyEnabled(true) also switches the method to POST, while false leaves the method
     * as it was.
     */
    public boolean bodyEnabled = true;
    public boolean logMode = false;



    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public final Map<String, String> getQueryParams() {
        return queryParams;
    }

    public boolean getBodyEnabled() {
        return bodyEnabled;
    }

    public HttpRequest2() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public final void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public String getDefaultUrl() {
        return this.defaultUrl;
    }

    public final void setBodyEnabled(boolean bodyEnabled) {
        this.bodyEnabled = bodyEnabled;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    /**
     * Skips null or empty names and values, which also keeps nulls out of the ConcurrentHashMap; a
     * later call with the same name replaces the earlier value.
     */
    public final synchronized void putHeader(String name, String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }

    }

    /**
     * Later maps overwrite earlier entries with the same key; a null key or value inside the
     * argument makes putAll throw NullPointerException.
     */
    public final synchronized void putBodyParams(Map<String, Object> bodyParams) {
        if (bodyParams != null && bodyParams.size() > 0) {
            this.bodyParams.putAll(bodyParams);
        }
    }

    public final void setLogMode(boolean logMode) {
        this.logMode = logMode;
    }

    /**
     * Example: with url empty and defaultUrl "/p?a=1" this gives "/p?a=1"; with url "/q" it gives
     * "/q" and drops the query that Builder built.
     */
    public String resolveUrl() {
        return !TextUtils.isEmpty(this.url) ? this.url : this.defaultUrl;
    }

    // In log mode the body is "log=<json>" with every value as a string; otherwise it follows the Content-Type of a POST
    public synchronized String getBodyString() {
        // Log mode is checked before the method and Content-Type; params {a: 1} give
        // log={"a":"1"}, and no params give null.
        if (this.logMode) {
            if (this.bodyParams != null && this.bodyParams.size() > 0) {
                StringBuilder builder = new StringBuilder();
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : this.bodyParams.entrySet()) {
                    try {
                        json.put(entry.getKey(), String.valueOf(entry.getValue()));
                    } catch (JSONException e) {
                        Logger2.error("Request", new Object[]{"Request outputParams err", e});
                    }
                }

                builder.append("log").append("=").append(json.toString());
                return builder.toString();
            } else {
                return null;
            }
        } else if ("POST".equals(this.method) && this.bodyParams != null && this.bodyParams.size() > 0 && this.headers != null && this.headers.get("Content-Type") != null) {
            // Reached only for POST with body params and a Content-Type header; the type must
            // equal one of the two exact strings Builder sets, so any other spelling or charset
            // yields null.
            String contentType = this.headers.get("Content-Type");
            if ("application/json; charset=utf-8".equals(contentType)) {
                JSONObject json = new JSONObject();

                for (Map.Entry<String, Object> entry : this.bodyParams.entrySet()) {
                    try {
                        // putOpt is tried first, then put; if both throw, the entry is logged and
                        // left out, so the body can lack keys that were supplied.
                        json.putOpt(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        try {
                            json.put(entry.getKey(), entry.getValue());
                        } catch (JSONException ex) {
                            Logger2.error("Request", new Object[]{"Request outputParams err", ex});
                        }
                    }
                }

                return json.toString();
            } else if (!"application/x-www-form-urlencoded; charset=utf-8".equals(contentType)) {
                return null;
            } else {
                // Keys and values are joined as given, with no escaping here; {a: 1, b: x} yields
                // a=1&b=x, in map iteration order.
                StringBuilder builder = new StringBuilder();

                for (Map.Entry<String, Object> entry : this.bodyParams.entrySet()) {
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(entry.getValue());
                    builder.append("&");
                }

                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        } else {
            return null;
        }
    }

    public static class Builder {
        /**
         * build() returns this same object rather than a copy, so builder calls made afterwards
         * still change a request that was already built.
         */
        public HttpRequest2 request;
        /**
         * When true, GET requests get no common parameters in the query string; POST requests are
         * unaffected because their common parameters go into the body.
         */
        public boolean skipUrlParams;

        public Builder() {
            this.setMethod(this.request = new HttpRequest2(), "GET");
        }

        public Builder postJson() {
            this.setMethod(this.request, "POST");
            this.putHeader(this.request, "Content-Type", "application/json; charset=utf-8");
            return this;
        }

        public Builder postForm() {
            this.setMethod(this.request, "POST");
            this.putHeader(this.request, "Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            return this;
        }
        public Builder setLogMode(boolean enable) {
            this.setLogMode(this.request, enable);
            return this;
        }
        /**
         * Enabling forces POST but sets no Content-Type, so build() then defaults it to JSON.
         */
        public Builder setBodyEnabled(boolean enable) {
            setBodyEnabled(this.request, enable);
            if (enable) {
                this.setMethod(this.request, "POST");
            }
            return this;
        }

        // GET requests carry the common parameters in the query string unless skipped
        public final void applyQueryParams() {
            // For GET without skip, the common parameters are merged into the request's own
            // queryParams map, overwriting same-named keys, before everything is appended; other
            // methods append only the caller's query params.
            Map<String, String> params = getQueryParams(this.request);
            if (params != null && params.size() > 0) {
                if ("GET".equals(this.request.getMethod()) && !this.skipUrlParams) {
                    params.putAll(getCommonParams());
                }

                // Runs on every build(), so a second build() appends the parameters to defaultUrl
                // again.
                this.setDefaultUrl(this.request, this.buildQueryUrl(this.request.getDefaultUrl(), params));
            } else if ("GET".equals(this.request.getMethod()) && !this.skipUrlParams) {
                this.setDefaultUrl(this.request, this.buildQueryUrl(this.request.getDefaultUrl(), getCommonParams()));
            }

        }

        /**
         * url must be non-null, since new StringBuilder(null) throws. Example: "/p" with {a: 1}
         * gives "/p?a=1", and "/p?x=0" gives "/p?x=0&a=1"; with an empty map the separator just
         * added is removed again and url comes back unchanged. Values are appended without
         * escaping.
         */
        public final String buildQueryUrl(String url, Map<String, String> params) {
            StringBuilder builder = new StringBuilder(url);
            if (url.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                builder.append("&");
            }
            builder.deleteCharAt(builder.length() - 1);

            return builder.toString();
        }

        public Builder setUrl(String url) {
            // Sets defaultUrl, not url, because applyQueryParams appends to defaultUrl; for GET or
            // when query params exist, this must run before build() or buildQueryUrl receives
            // null.
            this.setDefaultUrl(this.request, url);
            return this;
        }

        public HttpRequest2.Builder putBodyParams(Map<String, Object> params) {
            putBodyParams(this.request, params);
            return this;
        }


        public HttpRequest2.Builder setSkipUrlParams(boolean skipUrlParams) {
            this.skipUrlParams = skipUrlParams;
            return this;
        }

        public HttpRequest2 build() {
            // Order matters: defaults are filled first, then common parameters go into the body
            // for POST and into the query string in applyQueryParams, so the method must be
            // settled before this call.
            Map<String, String> headers = this.request.getHeaders();
            if (TextUtils.isEmpty(headers.get("User-Agent"))) {
                this.putHeader(this.request, "User-Agent", getUserAgent());
            }

            if ("POST".equals(this.request.getMethod()) && TextUtils.isEmpty(headers.get("Content-Type"))) {
                this.putHeader(this.request, "Content-Type", "application/json; charset=utf-8");
            }

            if ("POST".equals(this.request.getMethod())) {
                // Common parameters are added after the caller's body params, so a caller key such
                // as uuid is overwritten by the common value.
                putBodyParams(this.request, getCommonParams());
            }

            this.applyQueryParams();
            return this.request;
        }

        private void setMethod(HttpRequest2 request, String method) {
            request.setMethod(method);
        }

        private void putHeader(HttpRequest2 request, String name, String value) {
            request.putHeader(name, value);
        }

        private void setDefaultUrl(HttpRequest2 request, String url) {
            request.setDefaultUrl(url);
        }

        private void putBodyParams(HttpRequest2 request, Map<String, Object> bodyParams) {
            request.putBodyParams(bodyParams);
        }

        private Map<String, String> getQueryParams(HttpRequest2 request) {
            return request.getQueryParams();
        }

        private void setLogMode(HttpRequest2 request, boolean enable) {
            request.setLogMode(enable);
        }

        private void setBodyEnabled(HttpRequest2 request, boolean enable) {
            request.setBodyEnabled(enable);
        }
    }

    public static String userAgent;
    public static String getUserAgent() {
        return computeUserAgent();
    }

    // Cached user agent; characters outside printable ASCII are written as escape sequences
    public static String computeUserAgent() {
        // An empty cached value counts as not yet computed.
        if (userAgent != null && userAgent.length() > 0) {
            return userAgent;
        } else {
            // WebSettings.getDefaultUserAgent exists from API 17; if it throws, or on older
            // versions, the JVM http.agent property is used instead.
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(AppInfo2.getInstance().getContext());
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }

            StringBuilder buffer = new StringBuilder();
            if (userAgent != null) {
                int length = userAgent.length();

                for (int i = 0; i < length; ++i) {
                    char c = userAgent.charAt(i);
                    if (c > 31 && c < 127) {
                        buffer.append(c);
                    } else {
                        buffer.append(String.format("\\u%04x", (int) c));
                    }
                }
            }

            // If both sources gave null, the cache becomes empty, so the next call tries again.
            userAgent = buffer.toString();
            return buffer.toString();
        }
    }

    /**
     * Builds a new map of 26 entries on each call, so the two timestamps are fresh per request and
     * can differ by the time between their currentTimeMillis calls; every value goes through
     * ValueEncoder.encode except libragroup, which uses encodeRaw.
     */
    public static <T> Map<String, T> buildCommonParams() {
        Map params = new ConcurrentHashMap(32);
        params.put("appId", ValueEncoder.encode(AppInfo2.getInstance().getAppId()));
        params.put("channelid", ValueEncoder.encode(AppInfo2.getInstance().getChannelId()));
        params.put("channel_package", ValueEncoder.encode(AppInfo2.getInstance().getPackageName()));
        params.put("channel_name", ValueEncoder.encode(AppInfo2.getInstance().getChannelName()));
        params.put("sdk_version", ValueEncoder.encode(String.valueOf(SdkInfo.getVersion())));
        params.put("uuid", ValueEncoder.encode(AppInfo2.getInstance().getUuid()));
        params.put("onlyId", ValueEncoder.encode(DeviceInfo.getOnlyId()));
        params.put("imei", ValueEncoder.encode(DeviceInfo.getImei()));
        params.put("android_id", ValueEncoder.encode(DeviceInfo.getAndroidId(true)));
        params.put("oaid", ValueEncoder.encode(DeviceInfo.getOaid()));
        params.put("device_brand", ValueEncoder.encode(DeviceInfo.getBrand()));
        params.put("device_product", ValueEncoder.encode(DeviceInfo.getProduct()));
        params.put("device_model", ValueEncoder.encode(DeviceInfo.getModel()));
        params.put("device_sys", ValueEncoder.encode("android"));
        params.put("device_sys_version", ValueEncoder.encode(DeviceInfo.getSysVersion()));
        params.put("network_state", ValueEncoder.encode(NetworkInfo2.getNetworkState()));
        params.put("tel_operator", ValueEncoder.encode(NetworkInfo2.getTelOperator()));
        params.put("tel_operator_name", ValueEncoder.encode(NetworkInfo2.getTelOperatorName()));
        params.put("local_lon", ValueEncoder.encode(LocationInfo.getLongitude()));
        params.put("local_lat", ValueEncoder.encode(LocationInfo.getLatitude()));
        params.put("local_ip_address", ValueEncoder.encode(NetworkInfo2.getLocalIpAddress(true)));
        params.put("local_mac_address", ValueEncoder.encode(NetworkInfo2.getLocalMacAddress()));
        params.put("local_timestamp", ValueEncoder.encode(String.valueOf(System.currentTimeMillis())));
        params.put("timestamp", ValueEncoder.encode(String.valueOf(System.currentTimeMillis())));
        params.put("selfpackagename", ValueEncoder.encode(AppInfo2.getInstance().getPackageName()));
        params.put("libragroup", ValueEncoder.encodeRaw(AppInfo2.getInstance().getLibraGroup()));
        return params;
    }

    /**
     * Returns a raw Map so the same result can be passed both as the String-valued query map and
     * as the Object-valued body map.
     */
    public static Map getCommonParams() {
        return buildCommonParams();
    }
}
