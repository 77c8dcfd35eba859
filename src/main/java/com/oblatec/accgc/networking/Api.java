/*
 * Fetches, posts and stores API objects through Volley and the default Realm. Every request
 * carries the same JSON Accept and Content-Type headers, plus a bearer token when the current user
 * is logged in. Each success handler saves the response's ETag under the lowercased class simple
 * name and then builds rows through parseData, which calls each class's (String, ApiMap)
 * constructor. all sends the stored ETag as If-None-Match and replaces the class's stored rows
 * with the response, while single and save only upsert. endpointForClass derives every URL path
 * from the class.
 */
package com.oblatec.accgc.networking;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.interfaces.UserApiObject;
import com.oblatec.accgc.common.utilities.ApiMap;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.data.ApiConfig;
import com.oblatec.accgc.data.EarlyPairing;
import com.oblatec.accgc.data.Event;
import com.oblatec.accgc.data.Help;
import com.oblatec.accgc.data.Hole;
import com.oblatec.accgc.data.Host;
import com.oblatec.accgc.data.HostGroup;
import com.oblatec.accgc.data.Installation;
import com.oblatec.accgc.data.Map;
import com.oblatec.accgc.data.Message;
import com.oblatec.accgc.data.Pairing;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.data.UserEvent;
import com.oblatec.accgc.data.UserPlayer;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Api {

    // Refresh all api objects at once
    public static void refreshAll(Context context, Callback eventsCallback, Callback playerCallback) {
        all(context, ApiConfig.class, "");
        all(context, Message.class, "");
        all(context, Pairing.class, "");
        all(context, Map.class, "");
        all(context, Help.class, "");
        all(context, Host.class, "");
        all(context, HostGroup.class, "");
        if (eventsCallback != null) {
            all(context, UserEvent.class, "", eventsCallback);
            all(context, Event.class, "", eventsCallback);
        } else {
            all(context, UserEvent.class, "");
            all(context, Event.class, "");
        }
        if (playerCallback != null) {
            all(context, Player.class, "", playerCallback);
        } else {
            all(context, Player.class, "");
        }

        all(context, UserPlayer.class, "");
        all(context, Hole.class, "");
        all(context, EarlyPairing.class, "");
    }

    /**
     * Refreshes everything with no completion callbacks.
     */
    public static void refreshAll(Context context) {
        refreshAll(context, null, null);
    }

    public static <T extends RealmObject> void single(final Context context, final Class<T> clazz, final String id) {
        String endpoint = endpointForClass(clazz);
        // The id is appended as the last path segment, e.g. "classes/player/<id>".
        final String url = Constant.API_URL + endpoint + "/" + id;
        java.util.Map<String, String> headers = new HashMap<>();
        headers.put("Accept","application/x.p3.v1+json");
        headers.put("Content-Type","application/json");
        // The token header is added only for a logged-in user; otherwise the request goes out
        // without Authorization.
        User user = User.current(context);
        if (user.loggedIn()) {
            headers.put("Authorization", "Bearer " + user.getToken());
        }
        Log.d("API CONNECTION","STARTING");
        GsonRequest<ApiObject> requestGson = new GsonRequest<>(url, ApiObject.class, new Response.Listener<ApiObject>() {

            @Override
            public void onResponse(ApiObject object) {
                // Success put objects into realm.
                if (object != null) {
                    Log.e("API SUCCESS ", clazz.getSimpleName() + " " + object.getObjects().toString() + " items.");
                    // Uses the same ETag key as all(), so a single fetch replaces the ETag that
                    // the next list refresh of this class will send.
                    saveETag(clazz,object.getEtag());
                    // Upserts only: the other stored rows of this class are kept.
                    parseData(clazz, object.getObjects(),false);
                    parseIncluded(object.getIncluded());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("API FAIL ", clazz.getSimpleName());
                if ( error != null)
                    Log.e("MainActivity", clazz.getSimpleName() + error.getMessage());
            }
        }, headers);
        VolleyHelper.getInstance(context).addToRequestQueue(requestGson);
    }

    public static <T extends RealmObject> void all(final Context context, final Class<T> clazz, final String id) {
        all(context, clazz, id, null);
    }

    /**
     * The id is appended with no slash, so refreshAll's "" yields the bare list path, such as
     * API_URL + "classes/player".
     */
    public static <T extends RealmObject> void all(final Context context, final Class<T> clazz, final String id, final Callback callback) {
        String endpoint = endpointForClass(clazz);
        final String url = Constant.API_URL + endpoint + id;
        java.util.Map<String, String> headers = new HashMap<>();
        headers.put("Accept","application/x.p3.v1+json");
        headers.put("Content-Type","application/json");
        User user = User.current(context);
        if (user.loggedIn()) {
            headers.put("Authorization", "Bearer " + user.getToken());
        }
        Realm realm = Realm.getDefaultInstance();
        // The ETag key is the lowercased simple name, not the endpoint, so UserEvent is looked up
        // as "userevent" rather than "user_event".
        final ApiEtag apiEtag = realm.where(ApiEtag.class).equalTo("id",clazz.getSimpleName().toLowerCase()).findFirst();
        if ( apiEtag != null ){
            headers.put("If-None-Match", apiEtag.getValue());
        }
        // The Realm is closed before queuing, because the response is handled later on a callback
        // that opens its own instance.
        realm.close();
        final GsonRequest<ApiObjects> arrayRequestGson = new GsonRequest<>(url, ApiObjects.class, new Response.Listener<ApiObjects>() {

            @Override
            public void onResponse(ApiObjects object) {
                // Success put objects into realm
                if ( object != null) {
                    Log.e("UPDATE",clazz.getSimpleName());
                    saveETag(clazz,object.getEtag());
                    // true makes parseData delete stored rows of this class that are missing from
                    // the response.
                    parseData(clazz, object.getObjects(), true);
                    parseIncluded(object.getIncluded());
                }
                // The callback also runs when the body is null. It is not run from the error
                // listener.
                if(callback != null) {
                    callback.callback();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if ( error != null) {
                    Log.e("MainActivity", clazz.getSimpleName() + error.getMessage());
                }
            }
        }, headers);
        VolleyHelper.getInstance(context).addToRequestQueue(arrayRequestGson);
    }



    /**
     * POSTs the object itself as the request body to the class endpoint, with no id segment. On
     * success, the returned object is stored and its id is passed to callback, so callback must be
     * non-null. Errors are only logged.
     */
    public static <T extends RealmObject> void save(final Context context, final Class<T> clazz, final T object, final ApiCallback callback) {
        String endpoint = Api.endpointForClass(clazz);
        final String url = Constant.API_URL + endpoint;
        java.util.Map<String, String> headers = new HashMap<>();
        headers.put("Accept","application/x.p3.v1+json");
        headers.put("Content-Type","application/json");
        User user = User.current(context);
        if (user.loggedIn()) {
            headers.put("Authorization", "Bearer " + user.getToken());
        }

        final GsonRequest<ApiUserObjects> request = new GsonRequest<ApiUserObjects>(Request.Method.POST, url, ApiUserObjects.class, object, new Response.Listener<ApiUserObjects>() {

            @Override
            public void onResponse(ApiUserObjects response) {
                // Success put objects into realm
                if (response != null) {
                    // Wrapping the one returned object in a list lets parseData upsert it without
                    // deleting other rows.
                    final List<ApiObject> objects = Arrays.asList(response.getObject());
                    parseData(clazz,objects,false);
                    callback.complete(response.getObject().getId());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    try {
                        Log.e("MainActivity", error.getMessage());
                    } catch (Exception e) {
                        Log.e("Volley Error", e.getLocalizedMessage());
                    }
                }
            }
        }, headers);
        VolleyHelper.getInstance(context).addToRequestQueue(request);
    }

    private static <T extends RealmObject> void saveETag(final Class<T> clazz, final String etag){
        final Realm realm = Realm.getDefaultInstance();
        // copyToRealmOrUpdate replaces by primary key, so there is at most one ETag row per class.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(new ApiEtag(clazz.getSimpleName().toLowerCase(), etag));
            }
        });
        realm.close();
    }

    private static <T extends RealmObject> void parseIncluded(final List<ApiObject> objects) {
        if( objects == null) {
            return;
        }
        final Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ApiObject object : objects) {
                    T includedObject = null;

                    switch (object.getType()) {
                        default:
                    }
                    // Included objects of unhandled types are skipped
                    if (includedObject != null) {
                        realm.copyToRealmOrUpdate(includedObject);
                    }
                }
            }
        });
        realm.close();
    }

    /**
     * Ids are collected before the transaction so that the delete query can exclude them. Each
     * object is then upserted by its primary key.
     */
    private static <T extends RealmObject> void parseData(final Class<T> clazz, final List<ApiObject> objects, final Boolean shouldDelete) {
        final Realm realm = Realm.getDefaultInstance();
        final List<String> nonDeleteIds = new ArrayList<>();

        for (ApiObject object : objects ) {
            nonDeleteIds.add(object.getId());
        }

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (shouldDelete) {
                    // The query matches every stored row whose id is not among the returned ids.
                    // With an empty response, every row of the class but local messages is deleted.
                    RealmQuery<T> query = realm.where(clazz).findAll().where();
                    // Treat nonDeleteIds as Ids of pristine data; local messages are kept as well
                    if (clazz.getName().equals("com.oblatec.accgc.data.Message"))
                        query = query.notEqualTo("kind", "local");
                    // Chained notEqualTo conditions are ANDed. With returned ids a and b, only
                    // rows whose id is neither a nor b are deleted.
                    for (String id: nonDeleteIds) {
                        query = query.notEqualTo("id", id);
                    }
                    RealmResults<T> notThese = query.findAll();
                    notThese.deleteAllFromRealm();
                }
                for (ApiObject object : objects) {
                    final String id = object.getId();
                    ApiMap<String, Object> attributes = object.getAttributes();
                    try {
                        // Each target class needs a public (String, ApiMap) constructor. A failure
                        // is logged and skips only that object, and the rest of the list is still
                        // saved.
                        T newObject = (T) Class.forName(clazz.getName()).getConstructor(String.class, ApiMap.class).newInstance(id, attributes);
                        realm.copyToRealmOrUpdate(newObject);
                    } catch (Exception ex) {
                        Log.e("Class Error", clazz.getSimpleName(), ex);
                    }
                }
            }
        });
        realm.close();
    }

    private static String endpointForClass(Class clazz) {
        // Installation is checked first, so it maps to "users/installation" whatever interfaces it
        // has. Other UserApiObject implementors get "classes/user/…", and all remaining classes
        // get "classes/…".
        boolean isUserEndpoint = UserApiObject.class.isAssignableFrom(clazz);
        boolean isInstallationEndpoint = clazz.getSimpleName().equals(Installation.class.getSimpleName());

        return (isInstallationEndpoint ? "users" : isUserEndpoint ? "classes/user" : "classes") + "/" + endpointForClass(clazz.getSimpleName());
    }

    private static String endpointForClass(String className) {
        // Converts multiword class names to snake case. Any other name is just lowercased, so
        // "Player" becomes "player" and "Event" becomes "event".
        switch (className) {
            case "UserBeer":
                return "user_beer";
            case "UserChallenge":
                return "user_challenge";
            case "UserEvent":
                return "user_event";
            case "UserPrize":
                return "user_prize";
            case "UserPlayer":
                return "user_player";
            case "HostGroup":
                return "host_group";
            case "ApiConfig":
                return "config";
            case "BeerType":
                return "beer_type";
            case "MessageChannel":
                return "message_channel";
            case "MenuSlide":
                return "menu_slide";
            case "MapKey":
                return "map_key";
            case "EarlyPairing":
                return "early_pairing";
            default :
                return className.toLowerCase();
        }
    }
}
