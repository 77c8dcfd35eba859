/*
 * User holds the app's profile, either anonymous or signed in, and stores each field as a string
 * through Common.saveData under fixed USER_* keys; current() reads the same keys back into a new
 * object. anonymous, update, login and newsletter each POST to a path under Constant.AUTH_URL
 * through GsonRequest on VolleyHelper's queue. On success the first three copy results into the
 * fields, save, and then run the caller's Callback. On failure they only log or show a toast, so
 * the callback never fires. logout clears the profile, saves it, starts a fresh anonymous request
 * and resets push tags.
 */
package com.oblatec.accgc.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.auth0.android.jwt.JWT;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.Notif;
import com.oblatec.accgc.networking.AuthResponse;
import com.oblatec.accgc.networking.GsonRequest;
import com.oblatec.accgc.networking.VolleyHelper;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.Data;

@Data
public class User {
    private String id;
    private String anonymousId;
    private String token;
    private String name;
    private String username;
    private String registrationType;
    /**
     * Starting email at "" lets getEmail lowercase it on a freshly built User without a null
     * value.
     */
    private String email = "";
    private boolean receiveNews = false;
    private boolean accountCreated = false;
    private boolean isVIP = false;

    /**
     * Each key here must match the one current() reads. Booleans are written as "1" or "0" because
     * every value is stored as a string.
     */
    public void save(Context context) {
        Common.saveData(context, "USER_ID", this.id);
        Common.saveData(context, "USER_ANON_ID", this.anonymousId);
        Common.saveData(context, "USER_TOKEN", this.token);
        Common.saveData(context, "USER_NAME",this.name);
        Common.saveData(context, "USER_EMAIL", this.email);
        Common.saveData(context, "USER_USER_NAME", this.username);
        Common.saveData(context, "USER_REGISTRATION_TYPE", this.registrationType);
        Common.saveData(context, "USER_RECEIVE_NEWS", this.receiveNews ? "1" : "0");
        Common.saveData(context, "USER_ACCOUNT_CREATED", this.accountCreated ? "1" : "0");
        Common.saveData(context, "USER_IS_VIP", this.isVIP ? "1" : "0");
    }

    /**
     * The fallback UUID is made anew on every call and is not saved here. If nothing is stored
     * yet, two calls made before any save can return different anonymous ids.
     */
    public static User current(Context context) {
        String id = Common.getData(context, "USER_ID", "");
        String anonymousId = Common.getData(context, "USER_ANON_ID", UUID.randomUUID().toString());
        String email = Common.getData(context, "USER_EMAIL", "");
        String token = Common.getData(context, "USER_TOKEN", "");
        String name = Common.getData(context, "USER_NAME", "");
        String username = Common.getData(context, "USER_USER_NAME", "");
        String registrationType = Common.getData(context, "USER_REGISTRATION_TYPE", "None");
        String receiveNews = Common.getData(context, "USER_RECEIVE_NEWS", "0");
        String accountCreated = Common.getData(context, "USER_ACCOUNT_CREATED", "0");
        String isVIP = Common.getData(context, "USER_IS_VIP", "0");
        // The result is null only when the lookup returns null for the anonymous id despite the
        // UUID fallback.
        if(anonymousId != null) {
            User user = new User();
            user.setId(id);
            user.setAnonymousId(anonymousId);
            user.setToken(token);
            user.setName(name);
            user.setUsername(username);
            user.setRegistrationType(registrationType);
            // Only the exact string "1" decodes to true. Anything else, including the "0" default,
            // gives false.
            user.setReceiveNews(receiveNews.equals("1") ? true : false);
            user.setAccountCreated(accountCreated.equals("1") ? true: false);
            user.setEmail(email);
            user.setVIP(isVIP.equals("1") ? true: false);
            return user;
        } else {
            return null;
        }
    }

    public Boolean loggedIn() {
        // The result depends on the name alone, not on the token or id. The length test repeats
        // what isEmpty already checks.
        return !this.getName().isEmpty() && this.getName().length() != 0;
    }

    /**
     * Fields are cleared and saved before the anonymous request goes out, so the cleared state
     * stays stored even if that request fails. The new anonymous id travels with this object as
     * the request body.
     */
    public void logout(Context context, Callback callback) {
        this.setAnonymousId(UUID.randomUUID().toString());
        this.setToken("");
        this.setId("");
        this.setName("");
        this.setUsername("");
        this.setEmail("");
        this.setRegistrationType("None");
        this.receiveNews = false;
        this.accountCreated = false;
        this.isVIP = false;
        this.save(context);
        this.anonymous(context, callback);
        // Swap the push tags back to the public set
        Set<String> tagsVIPToPublic = Notif.VIPToPublic();
        // Two separate edits run: the first empties all tags, the second adds the public set. The
        // tags change right away, without waiting for the anonymous response.
        UAirship.shared().getPushManager().editTags().clear().apply();
        UAirship.shared().getPushManager().editTags().addTags(tagsVIPToPublic).apply();
    }

    /**
     * This object itself is passed as the request body. The JWT library decodes the returned
     * token's claims without checking its signature here, and those claims overwrite id, name,
     * username, registration type and VIP before saving.
     */
    public void anonymous(final Context context, final Callback callback) {

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/x.p3.v1+json");
        headers.put("Content-Type", "application/json");

        GsonRequest anonRequest = new GsonRequest<AuthResponse>(Request.Method.POST, Constant.AUTH_URL + "users/anonymous", AuthResponse.class, this, new Response.Listener<AuthResponse>() {
            @Override
            public void onResponse(AuthResponse response) {
                JWT jwtObject = new JWT(response.getToken());
                User.this.setToken(response.getToken());
                User.this.setId(jwtObject.getClaim("id").asString());
                User.this.setName(jwtObject.getClaim("name").asString());
                User.this.setUsername(jwtObject.getClaim("username").asString());
                User.this.setRegistrationType(jwtObject.getClaim("registrationType").asString());
                // VIP becomes true only when the claim's string value is exactly "1". A missing
                // claim yields null, and "1".equals(null) is false.
                User.this.setVIP("1".equals(jwtObject.getClaim("isVIP").asString()));
                User.this.save(context);
                callback.callback();
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps the log call working when the error carries no message,
                // printing "null" instead.
                Log.e("TOKEN", String.valueOf(error.getLocalizedMessage()));
                Log.e("SAVE", "error");
            }
        }, headers);

        // The request is only queued, so this method returns before any response arrives. Callers
        // must rely on the callback, not on field values right after the call.
        VolleyHelper.getInstance(context).addToRequestQueue(anonRequest);
    }

    /**
     * The response body is ignored. On success the fields as they already stand on this object are
     * saved, so the caller sets them before calling.
     */
    public void update(final Context context, final Callback callback) {

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/x.p3.v1+json");
        headers.put("Content-Type", "application/json");
        // The token must already be set, for example by anonymous or login. An empty token sends
        // the bare header "Bearer ".
        headers.put("Authorization", "Bearer " + this.getToken());

        GsonRequest updateRequest = new GsonRequest<AuthResponse>(Request.Method.POST, Constant.AUTH_URL + "users/register", AuthResponse.class, this, new Response.Listener<AuthResponse>() {
            @Override
            public void onResponse(AuthResponse response) {
                User.this.save(context);
                callback.callback();
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, whatever its cause, shows this same duplicate-email message, and
                // the callback is not run.
                Toast.makeText(context, "Email address already used. Try another.", Toast.LENGTH_SHORT).show();
            }
        }, headers);

        VolleyHelper.getInstance(context).addToRequestQueue(updateRequest);
    }

    public void login(final Context context, final String email, final Callback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/x.p3.v1+json");
        headers.put("Content-Type", "application/json");

        Map<String, String> bodyParameters = new HashMap<>();
        // Only the email is sent, not this object. Everything else comes back from the token's
        // claims.
        bodyParameters.put("email", email);

        GsonRequest loginRequest = new GsonRequest<AuthResponse>(Request.Method.POST, Constant.AUTH_URL + "users/login", AuthResponse.class, bodyParameters, new Response.Listener<AuthResponse>() {
            @Override
            public void onResponse(AuthResponse response) {
                JWT jwtObject = new JWT(response.getToken());
                User.this.setToken(response.getToken());
                User.this.setId(jwtObject.getClaim("id").asString());
                User.this.setName(jwtObject.getClaim("name").asString());
                User.this.setUsername(jwtObject.getClaim("username").asString());
                User.this.setRegistrationType(jwtObject.getClaim("registrationType").asString());
                User.this.setVIP("1".equals(jwtObject.getClaim("isVIP").asString()));
                // The email is stored as typed, not lowercased. Lowercasing happens only when
                // getEmail reads it.
                User.this.setEmail(email);
                User.this.save(context);
                callback.callback();
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Please check your email address and try again.", Toast.LENGTH_SHORT).show();
            }
        }, headers);

        VolleyHelper.getInstance(context).addToRequestQueue(loginRequest);
    }

    public void newsletter(final Context context, final String email, final Callback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/x.p3.v1+json");
        headers.put("Content-Type", "application/json");

        Map<String, String> bodyParameters = new HashMap<>();
        bodyParameters.put("email", email);

        // The response content is never read. Success only runs the callback, while a failure
        // shows the "Thanks" toast without it.
        GsonRequest newsletterRequest = new GsonRequest<AuthResponse>(Request.Method.POST, Constant.AUTH_URL + "users/newsletter", AuthResponse.class, bodyParameters, new Response.Listener<AuthResponse>() {
            @Override
            public void onResponse(AuthResponse response) {
                callback.callback();
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Thanks", Toast.LENGTH_SHORT).show();
            }
        }, headers);

        VolleyHelper.getInstance(context).addToRequestQueue(newsletterRequest);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        // The field keeps its original case, and save writes the field directly, so the stored
        // value is unchanged. Only readers through this getter see lowercase.
        return email.toLowerCase();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    // Reduces the stored registration type to its short category key
    public String getRegistrationType() {
        // Checks run in order and the first substring match wins. For example, "Golf_Week"
        // lowercases to "golf_week" and returns "golf" before "week" is tested. Unmatched values
        // such as "None" come back in their original case. save writes the raw field, so the full
        // value is what gets stored.
        String type = this.registrationType.toLowerCase();
        if(type.contains("wv1")) return "wv1";
        if(type.contains("wv2")) return "wv2";
        if(type.contains("golf")) return "golf";
        if(type.contains("week")) return "week";
        if(type.contains("gwk")) return "gwk";
        return this.registrationType;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    public boolean isReceiveNews() {
        return receiveNews;
    }

    public void setReceiveNews(boolean receiveNews) {
        this.receiveNews = receiveNews;
    }

    public boolean isAccountCreated() {
        return accountCreated;
    }

    public void setAccountCreated(boolean accountCreated) {
        this.accountCreated = accountCreated;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }
}
