/*
 * Builds Volley requests whose body is an object turned into JSON by Gson and whose reply is
 * parsed into an ETaggable model of the given class, with the reply's ETag header copied onto it.
 * Every public constructor serializes or passes on the body and then delegates to the private one,
 * which stores the class and headers and turns caching off. When the reply arrives,
 * parseNetworkResponse picks the result: a null success for a 304, for a muted request and for an
 * empty body, and otherwise the parsed model or a ParseError. Error replies are rewritten so that
 * their message is the response body text.
 */
package com.oblatec.accgc.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.oblatec.accgc.common.interfaces.ETaggable;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Google's Volley library Request for performing JSON requests using Gson to
 * (de)serialize objects. Has been designed specifically work with ETaggable and accgc models.
 */
public class GsonRequest<T extends ETaggable> extends JsonRequest<T> {

    /** Gson instance for (de)serialization */
    private final Gson gson = new Gson();
    /**
     * When true, only the status code matters: a 2xx reply gives a null success and the body is
     * never parsed. It is set after delegation, which works because it is read only once the reply
     * arrives.
     */
    private boolean muteRequest = false;
    /** Class type for deserialization */
    private final Class<T> clazz;


    /** Optional headers */
    private final Map<String, String> headers;

    /**
     * Every constructor ends here with the body already a JSON string; headers may be null, and
     * getHeaders covers that case.
     */
    private GsonRequest(int method, Class<T> clazz, String url, String jsonString,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> headers) {
        super(method, url, jsonString, listener, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        configureRequest();
    }

    /**
     * Serializes body with its own Gson instance and gives no response class.
     */
    public GsonRequest(int method, String url, Object body,
                            Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> headers){
        this(method, null, url, (new Gson()).toJson(body), listener, errorListener, headers);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Object body,
                            Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> headers){
        this(method, clazz, url, (new Gson()).toJson(body), listener, errorListener, headers);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Object body,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, clazz, url, (new Gson()).toJson(body), listener, errorListener, new HashMap<String, String>());
    }

    public GsonRequest(int method, String url, Class<T> clazz, String json,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, clazz, url, json, listener, errorListener, new HashMap<String, String>());
    }

    /**
     * GET request with an empty body and an empty header map.
     */
    public  GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                        Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, clazz, "", listener, errorListener);
    }

    public  GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                        Response.ErrorListener errorListener, Map<String, String> headers) {
        this(Request.Method.GET, clazz, url, "", listener, errorListener, headers);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Object body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> headers, boolean muteRequest) {
        this(method, clazz, url, (new Gson()).toJson(body), listener, errorListener, headers);
        this.muteRequest = muteRequest;
    }

    public GsonRequest(int method, String url, Class<T> clazz, Object body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, boolean muteRequest) {
        this(method, clazz, url, (new Gson()).toJson(body), listener, errorListener, new HashMap<String, String>());
        this.muteRequest = muteRequest;
    }

    public GsonRequest(int method, String url, Class<T> clazz, String json,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, boolean muteRequest) {
        this(method, clazz, url, json, listener, errorListener, new HashMap<String, String>());
        this.muteRequest = muteRequest;
    }

    /**
     * Cases are checked in order, so a 304 returns a null success even for a muted request, before
     * mute or body length are looked at.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if(response.statusCode == HttpURLConnection.HTTP_NOT_MODIFIED ){
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }

        if(muteRequest) {
            if ((response.statusCode <= 299) && (response.statusCode >= 200)) {
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // A muted non-2xx reply returns null instead of a Response object.
                return null;
            }
        }

        // An empty body also gives a null success, so listeners must accept null, and no ETag is
        // set.
        if(response.data.length == 0){
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }

        try {
            // A missing header leaves the model's ETag null.
            String etag = response.headers.get("ETag");

            // Decoded with the charset named in the response headers, falling back to Volley's
            // default when none is named.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            T etaggableObject = gson.fromJson(json, clazz);

            //Complete the ETaggableObject by adding the ETag from the response header
            etaggableObject.setEtag(etag);

            return Response.success(etaggableObject, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            // Any failure (an unknown charset, malformed JSON) reaches the error listener.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The replacement error holds only the body text as its message; the status code and
     * networkResponse of the original are not carried over. With no response or no body, the
     * original error is returned unchanged.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {

        VolleyError toReturn = volleyError;

        if(volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

            toReturn = new VolleyError(new String(volleyError.networkResponse.data));
        }

        return toReturn;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.headers != null ? this.headers : new HashMap<String, String>();
    }

    /**
     * Turns off Volley's response cache for every instance; a 304 can still come back when the
     * caller's headers make the request conditional.
     */
    private void configureRequest(){
        setShouldCache(false);
    }
}
