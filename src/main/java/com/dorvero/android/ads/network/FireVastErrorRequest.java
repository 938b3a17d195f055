/*
 * A request subclass whose two overrides write a debug line for each reply or error and then hand
 * over to the base class's parsing, which decides the result. The class adds no delivery of its
 * own.
 */
package com.dorvero.android.ads.network;

import android.util.Log;

import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.Response;
import com.dorvero.android.ads.volley.VolleyError;
import com.dorvero.android.ads.volley.request.Request;

import java.util.Map;

/**
 * Request used by fireVastErrorEvent. It adds only status logging, and parsing is left to the base
 * class.
 */
final class FireVastErrorRequest extends Request {


    FireVastErrorRequest(AdRequester adRequester, int method, String strURL,
                          Response.Listener<String> successListener,
                          Response.ErrorListener errorListener, Map<String, String> postHeaders) {
        // Method 0 and null listeners are always passed, whatever arguments were given, so replies
        // are only logged.
        super(0, strURL, null, null, postHeaders);

    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        // A null reply is not logged but still goes to the base parser.
        if(response != null){
            Log.d("vmax","fireVastErrorEvent parseNetworkResponse HTTP statusCode = "+ response.statusCode);
        }

        // The base result is returned unchanged, so the logging never alters what the request
        // yields.
        return super.parseNetworkResponse(response);
    }

    @Override
    protected final VolleyError parseNetworkError(VolleyError volleyError) {
        // A null error skips all logging but is still passed to the base method.
        if(volleyError != null){
            Log.d("vmax","fireVastErrorEvent parseNetworkError HTTP Error = "+ volleyError.getMessage());
            // The network response is null when no HTTP reply arrived, so only the message is
            // logged then.
            NetworkResponse response = volleyError.networkResponse;
            if(response != null){
                Log.d("vmax","fireVastErrorEvent parseNetworkError HTTP statusCode = "+ response.statusCode);
            }
        }
        // Returns whatever the base class makes of the error, unchanged.
        return super.parseNetworkError(volleyError);
    }
}
