/*
 * Carries one ad request whose parameter map is filtered and returned as the request's parameters.
 * Each kept pair is also appended to the owning AdRequester's requestParams string, which feeds a
 * logged URL. The two parse overrides only log HTTP status details and then hand the work to
 * Request.
 */
package com.dorvero.android.ads.network;

import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.Response;
import com.dorvero.android.ads.volley.ResponseError;
import com.dorvero.android.ads.volley.VolleyError;
import com.dorvero.android.ads.volley.request.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class AdRequest extends Request {

    /**
     * Base URL without a query part, used only to build the logged URL in getParams.
     */
    private String requestUrl;
    private HashMap params;
    private AdRequester owner;


    AdRequest(AdRequester owner,
              int method, String strURL,
              Response.Listener<String> successListener,
              Response.ErrorListener errorListener, Map<String, String> postHeaders,
              HashMap params,
              String requestUrl) {
        // Request receives method 1 here whatever the method argument holds; the owner, the
        // parameter map and the base URL are kept for getParams.
        super(1, strURL, successListener, errorListener, postHeaders);

        this.owner = owner;
        this.params = params;
        this.requestUrl = requestUrl;
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        if (response != null) {
            Log.d("vmax", "downloadAd parseNetworkResponse HTTP statusCode = " + response.statusCode);
        }
        return super.parseNetworkResponse(response);
    }

    @Override
    protected final VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError != null) {
            Log.d("vmax", "downloadAd parseNetworkError HTTP Error = " + volleyError.getMessage());
            NetworkResponse response = volleyError.networkResponse;
            // The status code is logged only when the error carries a network response.
            if (response != null) {
                Log.d("vmax", "downloadAd parseNetworkError HTTP statusCode = " + response.statusCode);
            }
        }
        return super.parseNetworkError(volleyError);
    }

    /**
     * Entries with null or empty values are dropped, so optional fields that AdRequester left
     * blank never reach the request. Example: starting from an empty requestParams, zoneid=42 and
     * then app=1 leave it as zoneid=42&app=1. HashMap iteration order decides which pair comes
     * first.
     */
    @Override
    protected final Map<String, String> getParams()
            throws ResponseError {

        Map<String, String> params1 = new HashMap<String, String>();
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                try {
                    String param = (String) entry.getKey();
                    String value = (String) entry.getValue();

                    params1.put(param, value);
                    // The ampersand goes in only when something is already there, so the first
                    // pair gets no leading separator.
                    if (owner.requestParams != null && !owner.requestParams.equals("")) {
                        owner.requestParams = owner.requestParams + "&" + param + "=" + value;
                    } else {
                        owner.requestParams = owner.requestParams + param + "=" + value;
                    }

                } catch (Exception e) {

                }
            }

        }
        Log.d("vmax", "AdRequested with url =");
        Log.d("vmax", (requestUrl + "?" + owner.requestParams));
        return params1;
    }


}
