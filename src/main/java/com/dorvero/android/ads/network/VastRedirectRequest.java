/*
 * Request for a VAST redirect document that keeps the caller's listeners, so the parsed body
 * reaches them. It always uses method 0 and only logs status details.
 */
package com.dorvero.android.ads.network;

import android.util.Log;

import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.Response;
import com.dorvero.android.ads.volley.VolleyError;
import com.dorvero.android.ads.volley.request.Request;

import java.util.Map;

final class VastRedirectRequest extends Request {

    VastRedirectRequest(AdRequester adRequester, int method, String strURL,
                        Response.Listener<String> successListener,
                        Response.ErrorListener errorListener, Map<String, String> postHeaders) {
        // The method and adRequester arguments are not passed on. Request gets method 0 plus the
        // given URL, listeners and headers.
        super(0, strURL, successListener, errorListener, postHeaders);
    }

    /**
     * Logs the status code of a non-null response, then returns whatever Request parses from it.
     */
    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        if(response != null){
            Log.d("vmax","downloadVastRedirect parseNetworkResponse HTTP statusCode = "+ response.statusCode);
        }
        return super.parseNetworkResponse(response);
    }

    /**
     * Logs the error message, and the status code when the error carries a response, then returns
     * the error as Request handles it.
     */
    @Override
    protected final VolleyError parseNetworkError(VolleyError volleyError) {
        if(volleyError != null){
            Log.d("vmax","downloadVastRedirect parseNetworkError HTTP Error = "+ volleyError.getMessage());
            NetworkResponse response = volleyError.networkResponse;
            if(response != null){
                Log.d("vmax","downloadVastRedirect parseNetworkError HTTP statusCode = "+ response.statusCode);
            }
        }
        return super.parseNetworkError(volleyError);
    }

}
