/*
 * Maps each request id to its own builder class. It asks that builder for the Request and for an
 * inner ResponseHandler bound to the builder, then passes the handler to the executor from
 * NetworkFactory. It also builds the User-Agent header the requests send. The enum, the switch and
 * the builders must stay in step: an id without a case makes executeRequestAsync throw. Nothing is
 * kept between calls; every call makes a fresh builder and a fresh handler.
 */
package us.calmelor.makemoneyonline.earncash.network;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import us.calmelor.makemoneyonline.earncash.BuildConfig;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestBlacklistFraudApps;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetCountryFromFreeGeoIp;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetCountryFromGoogleMaps;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetOffers;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetRanking;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestHighCrLinks;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestShareMethods;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestWithdrawMethods;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestBalance;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestChangeLocation;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCheckUpdate;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateAction;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateFCM;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateReferral;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateWithdraw;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestDeleteApp;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestFacebookSignIn;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestFlexiblePopup;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestForgotPassword;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestGoogleSignIn;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestRefreshToken;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestResetPassword;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestShare;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestSignIn;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestSignOut;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestSignUp;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestSyncAccount;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestUserActions;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestUserWithdraws;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestVerifyToken;

/**
 * Entry point for every Volley request: picks the builder for a request id, builds the request
 * and the builder's response handler, and hands the handler to the executor.
 */
public class NetworkManager {

    /**
     * One id per request builder. Each builder stamps its own id on the request it builds.
     */
    public enum RequestId {
        /**
         * Id names do not always match builder names. For example, PostGetActions is built by
         * RequestUserActions and PostSetAppAsDeleted by RequestDeleteApp, so check the switch
         * before renaming either side.
         */
        GetBlacklistedFraudApps,
        GetCountryFromFreeGeoIp,
        GetCountryFromGoogleMaps,
        GetHighCrLinks,
        GetOffers,
        GetRanking,
        GetShareMethods,
        GetWithdrawMethods,
        PostBalance,
        PostChangeLocation,
        PostCheckUpdate,
        PostCreateFCM,
        PostCreateReferral,
        PostCreateWithdraw,
        PostFacebookSignIn,
        PostFlexiblePopup,
        PostForgotPassword,
        PostGetActions,
        PostGetWithdraws,
        PostGoogleSignIn,
        PostPerformAction,
        PostRefreshToken,
        PostResetPassword,
        /**
         * Only the enum constants are shared with callers. Code that receives an id, such as
         * onError in a listener, gets back the same constant it sent.
         */
        PostSetAppAsDeleted,
        PostShare,
        PostSignIn,
        PostSignOut,
        PostSignUp,
        PostSyncAccount,
        PostVerifyToken
    }

    /**
     * Sends the request for requestId. data must be that builder's own Data (e.g.
     * new RequestBalance().new Data(...)); listener may be null. The listener is called on the UI
     * thread.
     */
    public static void executeRequestAsync(Context context, IDataResponseEventListener listener, RequestId requestId, Object data) {
        // Every case below assigns this, and the default throws instead, so the executor call is
        // reached only with a handler.
        ResponseHandlerBase handler;

        // A null requestId throws NullPointerException here, because switching on an enum reads
        // its ordinal.
        switch (requestId) {
            // Every case repeats the same three steps and differs only in the builder class. This
            // one pairs GetBlacklistedFraudApps with RequestBlacklistFraudApps.
            case GetBlacklistedFraudApps: {
                RequestBlacklistFraudApps builder = new RequestBlacklistFraudApps();
                // builder.new creates the builder's inner ResponseHandler, tied to this builder
                // instance. The arguments are evaluated first, so createRequest has already built
                // the Request, stamped with this requestId, before the handler is constructed.
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // One of two separate country lookups, each with its own builder and id. The caller
            // chooses which one to send.
            case GetCountryFromFreeGeoIp: {
                RequestGetCountryFromFreeGeoIp builder = new RequestGetCountryFromFreeGeoIp();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // The second country lookup. It shares nothing with the FreeGeoIp case above.
            case GetCountryFromGoogleMaps: {
                RequestGetCountryFromGoogleMaps builder = new RequestGetCountryFromGoogleMaps();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case GetHighCrLinks: {
                RequestHighCrLinks builder = new RequestHighCrLinks();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case GetOffers: {
                RequestGetOffers builder = new RequestGetOffers();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case GetRanking: {
                RequestGetRanking builder = new RequestGetRanking();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case GetShareMethods: {
                RequestShareMethods builder = new RequestShareMethods();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case GetWithdrawMethods: {
                RequestWithdrawMethods builder = new RequestWithdrawMethods();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // The first POST id. Ids from here on use builders from the request.post package, and
            // those above use request.get, as the imports show.
            case PostBalance: {
                RequestBalance builder = new RequestBalance();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostChangeLocation: {
                RequestChangeLocation builder = new RequestChangeLocation();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostCheckUpdate: {
                RequestCheckUpdate builder = new RequestCheckUpdate();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostCreateFCM: {
                RequestCreateFCM builder = new RequestCreateFCM();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostCreateReferral: {
                RequestCreateReferral builder = new RequestCreateReferral();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // Creating a withdraw and listing withdraws use different classes:
            // RequestCreateWithdraw here and RequestUserWithdraws under PostGetWithdraws.
            case PostCreateWithdraw: {
                RequestCreateWithdraw builder = new RequestCreateWithdraw();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // Plain, Facebook and Google sign-in are three ids with three builders. They do not
            // share one request.
            case PostFacebookSignIn: {
                RequestFacebookSignIn builder = new RequestFacebookSignIn();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostFlexiblePopup: {
                RequestFlexiblePopup builder = new RequestFlexiblePopup();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostForgotPassword: {
                RequestForgotPassword builder = new RequestForgotPassword();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // PostGetActions goes through the POST builder RequestUserActions, despite the Get in
            // its name.
            case PostGetActions: {
                RequestUserActions builder = new RequestUserActions();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostGetWithdraws: {
                RequestUserWithdraws builder = new RequestUserWithdraws();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostGoogleSignIn: {
                RequestGoogleSignIn builder = new RequestGoogleSignIn();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // PostPerformAction is built by RequestCreateAction, not by a builder named after the
            // id.
            case PostPerformAction: {
                RequestCreateAction builder = new RequestCreateAction();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // Token refresh and token verification, under PostVerifyToken, are separate ids with
            // separate builders.
            case PostRefreshToken: {
                RequestRefreshToken builder = new RequestRefreshToken();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostResetPassword: {
                RequestResetPassword builder = new RequestResetPassword();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // PostSetAppAsDeleted is built by RequestDeleteApp.
            case PostSetAppAsDeleted: {
                RequestDeleteApp builder = new RequestDeleteApp();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostShare: {
                RequestShare builder = new RequestShare();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostSignIn: {
                RequestSignIn builder = new RequestSignIn();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostSignOut: {
                RequestSignOut builder = new RequestSignOut();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostSignUp: {
                RequestSignUp builder = new RequestSignUp();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostSyncAccount: {
                RequestSyncAccount builder = new RequestSyncAccount();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            case PostVerifyToken: {
                RequestVerifyToken builder = new RequestVerifyToken();
                handler = builder.new ResponseHandler(context, builder.createRequest(context, requestId, data), listener);
                break;
            }
            // Reached only by an id that has no case above, such as one newly added to RequestId.
            // Nothing is sent, and the listener is never called.
            default:
                throw new IllegalArgumentException("No request builder for " + requestId);
        }

        // One call per request. The handler carries the built Request and the listener it was
        // constructed with.
        NetworkFactory.get().executeRequestAsync(handler);
    }

    /**
     * The headers sent with the requests: the User-Agent. Content-Type is left to Volley, which
     * sets it from the body.
     */
    public static Map<String, String> getHeaders(Context context) {
        // A new map is made on each call, so a caller may add or change entries without affecting
        // other requests.
        Map<String, String> headers = new HashMap<>();
        // OkHttp accepts only printable ASCII in header values.
        headers.put("User-Agent", getUserAgent(context).replaceAll("[^\\x20-\\x7E]", "?"));
        // Each character outside space to tilde becomes one "?". A model name with é is sent with
        // "?" in its place, and a character outside the BMP is two UTF-16 units, so it becomes
        // "??".
        return headers;
    }

    /**
     * App id, version and device, e.g.
     * "us.calmelor.makemoneyonline.earncash.payquick/1.1 (1; Android 8.1.0; Google Pixel 2)".
     */
    public static String getUserAgent(Context context) {
        // Build values are used raw here, and only getHeaders masks non-ASCII text. With
        // VERSION_NAME 2.0, VERSION_CODE 5, release 10, MANUFACTURER M and MODEL X1, the text
        // after the application id is "/2.0 (5; Android 10; M X1)".
        return BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME
                + " (" + BuildConfig.VERSION_CODE
                + "; Android " + Build.VERSION.RELEASE
                + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
