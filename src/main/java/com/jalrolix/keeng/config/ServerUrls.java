/*
 * Builds request URLs by joining a service host with an endpoint path. The constructor first fills
 * a map of paths from the JSON strings in endpoints. It then reads one host per service (common,
 * social, payment, search, image, chat) from ConfigDao, falling back to region defaults picked by
 * App.isCambodia(). Each host getter appends getUrl(key) to its host, and getUrl reloads the map
 * when it is empty and swaps a path segment for Cambodia.
 */
package com.jalrolix.keeng.config;

import android.content.Context;
import android.text.TextUtils;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.ConfigInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUrls extends EndpointUrls {

    private static final String LOG_TAG = "b";

    private static ServerUrls instance;

    private String baseUrl;
    private String imageUrl;
    private String searchUrl;
    private String socialUrl;

    private String mochaUrl;

    private String paymentUrl;
    /**
     * Keyed by ApiEndpoint.name(), so JSON keys must match the enum names exactly for getUrl to
     * find them.
     */
    private HashMap<String, String> urlMap = new HashMap<>();
    private ConfigDao configManager;

    public ServerUrls() {
        configManager = ConfigDao.getInstance();
        loadUrlMap();
        loadDomains();
    }

    /**
     * The first call builds the instance under the class lock; every later call returns that same
     * object, whose hosts stay as read at creation until loadDomains runs again.
     */
    public static synchronized ServerUrls getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerUrls.class) {
                if (instance == null) {
                    instance = new ServerUrls();
                }
            }
        }
        return instance;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl(ApiEndpoint key) {
        // An empty map triggers a full reload before the lookup, so a map left empty by unparsable
        // strings is retried on each call.
        if (urlMap.isEmpty()) {
            loadUrlMap();
        }
        String url = urlMap.get(key.name());
        // In Cambodia the KeengWSRestful segment of a found path becomes KeengBackendCam; other
        // paths pass unchanged.
        if (url != null && App.isCambodia()) {
            url = url.replace("KeengWSRestful", "KeengBackendCam");
        }
        // An unknown key yields an empty string, so the host-joining getters then return the bare
        // host.
        return url == null ? "" : url;
    }

    public String getBaseUrl(ApiEndpoint key) {
        // Plain concatenation with no slash added, so the host and the stored path must supply the
        // separator between them.
        return baseUrl + getUrl(key);
    }

    public void loadDomains() {

        ConfigInfo configInfo = configManager.getConfigInfo("domain_common");
        // A config entry wins only if it exists, is active and has a non-empty value; otherwise
        // the region default is used. The same rule repeats for each host below.
        if (configInfo != null && configInfo.isActive() && !TextUtils.isEmpty(configInfo.getValue())) {
            baseUrl = configInfo.getValue();
        } else {
            baseUrl = App.isCambodia() ? "http://service.kh.example" : "http://vip.service.vn.example:8080";
        }

        configInfo = configManager.getConfigInfo("domain_social");
        if (configInfo != null && configInfo.isActive() && !TextUtils.isEmpty(configInfo.getValue())) {
            socialUrl = configInfo.getValue();
        } else {
            socialUrl = App.isCambodia() ? "http://service.kh.example" : "http://vip.service.vn.example:8080";
        }

        configInfo = configManager.getConfigInfo("domain_payment");
        if (configInfo != null && configInfo.isActive() && !TextUtils.isEmpty(configInfo.getValue())) {
            paymentUrl = configInfo.getValue();
        } else {
            paymentUrl = App.isCambodia() ? "http://service.kh.example" : "http://vip.service.vn.example:8080";
        }

        configInfo = configManager.getConfigInfo("domain_social");
        if (configInfo != null && configInfo.isActive() && !TextUtils.isEmpty(configInfo.getValue())) {
            socialUrl = configInfo.getValue();
        } else {
            socialUrl = App.isCambodia() ? "http://service.kh.example" : "http://vip.service.vn.example:8080";
        }

        configInfo = configManager.getConfigInfo("domain_search");
        if (configInfo != null && configInfo.isActive() && !TextUtils.isEmpty(configInfo.getValue())) {
            searchUrl = configInfo.getValue();
        } else {
            searchUrl = App.isCambodia() ? "http://rec.kh.example" : "http://vip.rec.vn.example";
        }

        configInfo = configManager.getConfigInfo("domain_image");
        if (configInfo != null && configInfo.isActive() && !TextUtils.isEmpty(configInfo.getValue())) {
            imageUrl = configInfo.getValue();
        } else {
            imageUrl = App.isCambodia() ? "http://image.kh.example/" : "http://vip.img.cdn.vn.example/";
        }

        configInfo = configManager.getConfigInfo("domain_mocha");
        if (configInfo != null && configInfo.isActive() && !TextUtils.isEmpty(configInfo.getValue())) {
            mochaUrl = configInfo.getValue();
        } else {
            // The chat host fallback does not depend on the region.
            mochaUrl = "http://vip.chat.example:80";
        }

    }

    public String getMochaUrl(EndpointUrls.ApiEndpoint key) {
        return mochaUrl + getUrl(key);
    }

    /**
     * Rebuilds the map from scratch: it is cleared first, so keys dropped from endpoints
     * disappear, and a later JSON string that repeats a key overrides the earlier value.
     */
    public void loadUrlMap() {
        if (urlMap == null) {
            urlMap = new HashMap<>();
        } else {
            urlMap.clear();
        }

        for (String config : endpoints) {
            try {
                // A string that fails to parse is logged and skipped; the remaining strings still
                // load.
                JSONObject jsonObject = new JSONObject(config);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = "";
                    String value;
                    // Errors are caught per key, so one bad value drops only that entry, not the
                    // rest of its object.
                    try {
                        key = iterator.next();
                        value = jsonObject.getString(key);
                        if (key == null || value == null) {
                            continue;
                        }
                        urlMap.put(key, value);

                    } catch (JSONException ex) {
                        ExceptionUtils.logException(LOG_TAG, "initHashMapUrl", ex);
                    } catch (Exception ex) {
                        ExceptionUtils.logException(LOG_TAG, "initHashMapUrl", ex);
                    }
                }
            } catch (JSONException ex) {
                ExceptionUtils.logException(LOG_TAG, "initHashMapUrl", ex);
            } catch (Exception ex) {
                ExceptionUtils.logException(LOG_TAG, "initHashMapUrl", ex);
            }
        }
    }

    public String getPaymentUrl(ApiEndpoint key) {
        return paymentUrl + getUrl(key);
    }

    public String getSearchUrl(ApiEndpoint key) {
        return searchUrl + getUrl(key);
    }

    public String getSocialUrl(ApiEndpoint key) {
        return socialUrl + getUrl(key);
    }
}
