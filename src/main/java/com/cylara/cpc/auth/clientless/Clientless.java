/*
 * Implements the auth manager for a device sign-in flow driven by server calls. init copies the
 * module settings into one shared ClientlessApiObject and, when the provider list source is
 * "DPIM", loads the provider list and then checks status once. getAuthentication checks status
 * first; if the user is signed out, it fetches a registration code, hands it to the caller and
 * polls status on mHandler until success or the configured attempts are used. Each server call is
 * an AsyncTask run on the thread pool, with results routed back through callback fields held on
 * this object, so initWithConfig must run before init.
 */
package com.cylara.cpc.auth.clientless;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.MVPDListProvider.DPIMListAsync;
import com.cylara.cpc.auth.clientless.servercalls.AuthZMediaToken;
import com.cylara.cpc.auth.clientless.servercalls.AuthenticationRegCode;
import com.cylara.cpc.auth.clientless.servercalls.Authorization;
import com.cylara.cpc.auth.clientless.servercalls.CheckAuthentication;
import com.cylara.cpc.auth.clientless.servercalls.Logout;
import com.cylara.cpc.auth.clientless.servercalls.UserMetadata;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.model.MVPD;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class Clientless implements CPAuthManager, com.cylara.cpc.core.module.Module {

    private String TAG = "Clientless";
    /**
     * Provider list from the DPIM load; it stays null when init starts no load, and
     * getProviderById then always returns a blank MVPD.
     */
    protected ArrayList<MVPD> mvpdList;
    /**
     * Set on each signed-in status result; a failed authorization reads its id for the broadcast
     * error details.
     */
    private MVPD selectedMvpd;
    private com.cylara.cpc.core.config.Module moduleConfig;
    protected Context context;
    /**
     * Built in init from moduleConfig; every server call in this class is given this same object.
     */
    protected ClientlessApiObject clientlessApiObject;
    private DPIMListAsync dpimListAsync;
    /**
     * Called only from the provider list completion in init.
     */
    private InitAuthManagerCallback initAuthManagerCallback;
    /**
     * Replaced on each authorizeResource call, so replies to an earlier call that arrive later go
     * to the latest caller.
     */
    private AuthorizeResourceCallback authorizeResourceCallback;
    private boolean authZforServiceZip;
    private AuthZServiceCallback authZServiceCallback;
    private ServiceZipCallback serviceZipCallback;
    /**
     * Set by getAuthentication and cleared once a signed-in result is delivered; the
     * registration-code and poll paths check it for null, so success is reported once per request.
     */
    private GetAuthenticationCallback getAuthenticationCallback;
    private LogoutCallback logoutCallback;
    /**
     * Error mapping delivered with the provider list, returned as is by getDPIMErrorMapping.
     */
    private HashMap adobeErrorMapping;

    /**
     * Failed poll replies since the last registration code; reset to zero when a new code arrives
     * and compared with the configured attempt limit.
     */
    int count = 0;

    /**
     * Bound to the main looper in init; the public request methods post their work through it.
     */
    protected Handler mainHandler;

    /**
     * Stores the context and callback, then copies each server setting from moduleConfig into a
     * fresh ClientlessApiObject; a repeated call replaces both the api object and the handler.
     */
    @Override
    public void init(Context context, InitAuthManagerCallback callback) {
        this.context = context;
        initAuthManagerCallback = callback;
        mainHandler = new Handler(context.getMainLooper());

        clientlessApiObject = new ClientlessApiObject();
        clientlessApiObject.setRequestorId(moduleConfig.getRequestorID());
        clientlessApiObject.setPublicKey(moduleConfig.getPublicKey());
        clientlessApiObject.setPrivateKey(moduleConfig.getPrivateKey());
        clientlessApiObject.setAppId(moduleConfig.getAppId());
        clientlessApiObject.setServerUrl(moduleConfig.getServer());
        clientlessApiObject.setPollInterval(moduleConfig.getPollinterval());
        clientlessApiObject.setPollAttemps(moduleConfig.getPollattempts());
        clientlessApiObject.setActivationUrl(moduleConfig.getActivationUrl());
        clientlessApiObject.setDeviceType(moduleConfig.getDeviceType());


        // The list loads only for the "DPIM" source with a non-empty URL; in any other case the
        // init callback is never called and no status check starts here.
        if (moduleConfig.getMVPDList().equals("DPIM") && !TextUtils.isEmpty(moduleConfig.getDPIMUrl())) {
            dpimListAsync = new DPIMListAsync(context, moduleConfig.getDPIMUrl(), new DPIMListAsync.CompletionListener() {
                @Override
                public void onFinished(ArrayList<MVPD> list, HashMap map) {
                    // The list and mapping are stored before success is reported, so the status
                    // check below can look providers up by id.
                    mvpdList = list;
                    adobeErrorMapping = map;
                    initAuthManagerCallback.onInitializationSuccess();
                    // A null callback leaves any listener already waiting in place, so this check
                    // answers it.
                    checkAuthenticationStatus(null);
                }
            });
            AsyncTaskInstrumentation.executeOnExecutor(dpimListAsync, AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public void completeAuthentication(CheckAuthenticationStatusCallback callback) {

    }

    @Override
    public void setSelectedProvider(String selectedProviderId, CheckAuthenticationStatusCallback callback, SetSelectedProviderCallback providerCallback) {

    }

    /**
     * Holds the one listener waiting for a status result. Every result path sets it to null and then
     * calls it, so a result is delivered at most once and a check started from that call keeps its
     * own listener.
     */
    private CheckAuthenticationStatusCallback checkAuthenticationStatusCallback;

    /**
     * Asks the server for the sign-in state and answers the waiting listener once, through
     * onAuthenticated or onNotAuthenticated. When signed in, it also updates
     * CloudpathShared.mvpdId and selectedMvpd and makes a user-metadata call before answering.
     */
    @Override
    public void checkAuthenticationStatus(final CheckAuthenticationStatusCallback callback) {
        Log.e(TAG, "Check Authentication");

        // A non-null callback replaces any listener still waiting, and that earlier listener is
        // then never answered.
        if (callback != null) {
            checkAuthenticationStatusCallback = callback;
        }


        CheckAuthentication checkAuthentication = new CheckAuthentication(context, clientlessApiObject, new CheckAuthentication.CompletionListener() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject p = JSONObjectInstrumentation.init(response);
                // A missing status counts as 0, which is the signed-in branch.
                int status = p.has("status") ? p.getInt("status") : 0;
                String mvpdid;
                if (status == 0) {
                    mvpdid = p.has("mvpd") ? p.getString("mvpd") : "";

                    // The shared provider id is set as soon as the status says signed in, before
                    // the metadata reply.
                    CloudpathShared.mvpdId = mvpdid;

                    String expres = p.has("expires") ? p.getString("expires") : "";

                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                    // expires is read as epoch milliseconds and formatted as day/month/year for
                    // the TTL, e.g. 86400000 gives 02/01/1970 when the default zone is UTC.
                    long pass = Long.parseLong(expres);
                    System.out.println(pass);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(pass);

                    String date = dateFormat.format(calendar.getTime());

                    String userId = p.has("userId") ? p.getString("userId") : "";
                    String type = moduleConfig.getMVPDList();
                    MVPD mvpd;
                    // With the DPIM list the listed entry is used, so the setters below change
                    // that entry inside mvpdList too; otherwise, or when the id is not listed, a
                    // blank MVPD is filled.
                    if (!TextUtils.isEmpty(type) && type.equals("DPIM")) {
                        mvpd = getProviderById(mvpdid);
                    } else {
                        mvpd = new MVPD();
                    }

                    mvpd.setId(mvpdid);
                    mvpd.setUserId(userId);
                    mvpd.setTtl(date);

                    selectedMvpd = mvpd;

                    // The metadata call only adds upstreamUserID; if it fails, the provider is
                    // still reported as signed in, without that id.
                    UserMetadata userMetadata = new UserMetadata(context, clientlessApiObject, new UserMetadata.CompletionListener() {
                        @Override
                        public void onSuccess(String response) throws Exception {
                            JSONObject p = JSONObjectInstrumentation.init(response);
                            p = p.getJSONObject("data");

                            String upstreamUserId = p.has("upstreamUserID") ? p.getString("upstreamUserID") : "";

                            mvpd.setUpStreamUserId(upstreamUserId);


                            if (checkAuthenticationStatusCallback != null) {
                                CheckAuthenticationStatusCallback waiting = checkAuthenticationStatusCallback;
                                checkAuthenticationStatusCallback = null;
                                waiting.onAuthenticated(mvpd);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            if (checkAuthenticationStatusCallback != null) {
                                CheckAuthenticationStatusCallback waiting = checkAuthenticationStatusCallback;
                                checkAuthenticationStatusCallback = null;
                                waiting.onAuthenticated(mvpd);
                            }

                        }
                    });
                    AsyncTaskInstrumentation.executeOnExecutor(userMetadata, AsyncTask.THREAD_POOL_EXECUTOR);


                } else{
                    // Any non-zero status reports signed out with the server message, or "Not
                    // Found" when it gives none.
                    if (checkAuthenticationStatusCallback != null) {
                        String system = p.has("message") ? p.getString("message") : "Not Found";
                        CheckAuthenticationStatusCallback waiting = checkAuthenticationStatusCallback;
                        checkAuthenticationStatusCallback = null;
                        waiting.onNotAuthenticated(system);
                    }

                }

            }

            @Override
            public void onError(String message) {

                // A failed request is reported the same way as a signed-out user.
                if (checkAuthenticationStatusCallback != null) {
                    CheckAuthenticationStatusCallback waiting = checkAuthenticationStatusCallback;
                    checkAuthenticationStatusCallback = null;
                    waiting.onNotAuthenticated("Not Found");
                }
            }
        });
        AsyncTaskInstrumentation.executeOnExecutor(checkAuthentication, AsyncTask.THREAD_POOL_EXECUTOR);

    }




    @Override
    public String getVersion() {
        return null;
    }

    /**
     * Starts sign-in on the main thread: a signed-in user is returned at once; otherwise a
     * registration code is requested, given to the caller through
     * onClientlessAuthenticationRequested, and polling begins.
     */
    @Override
    public void getAuthentication(final GetAuthenticationCallback callback) {
        Log.e(TAG, "Initialing Authentication");
        // Kept in a field because both the status listener and the poll task answer it later.
        getAuthenticationCallback = callback;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                checkAuthenticationStatus(new CheckAuthenticationStatusCallback() {
                    @Override
                    public void onAuthenticated(MVPD mvpd) {

                        if (getAuthenticationCallback != null) {
                            getAuthenticationCallback.onAuthenticated(mvpd);
                            getAuthenticationCallback = null;
                        }
                    }

                    @Override
                    public void onNotAuthenticated(String errorMessage) {
                        AuthenticationRegCode authenticationRegCode = new AuthenticationRegCode(context, clientlessApiObject, new AuthenticationRegCode.CompletionListener() {
                            @Override
                            public void onFinished(String response) throws Exception {
                                RegCodeObject regCodeObject = new RegCodeObject().parseData(response);
                                if (getAuthenticationCallback != null) {
                                    // A poll left from an earlier code is removed and the attempt
                                    // count reset before the new poll starts, so only one poll
                                    // chain runs.
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    count = 0;
                                    getAuthenticationCallback.onClientlessAuthenticationRequested(regCodeObject);
                                    Log.e(TAG, "Start Polling");
                                    checkAuthencationPoll();
                                }
                            }
                        });
                        AsyncTaskInstrumentation.executeOnExecutor(authenticationRegCode, AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            }
        };

        mainHandler.post(runnable);

    }

    /**
     * new Handler() takes the looper of the thread that builds this object, and the poll task runs
     * on that looper.
     */
    private Handler mHandler = new Handler();

    // Polls the authentication status until it succeeds or the configured attempts run out.
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Each run starts one status check, and each failed reply adds one to count, e.g. with
            // 3 attempts, a run made after three failed replies goes to the cancel branch.
            if (count < clientlessApiObject.getPollAttemps()) {
                checkAuthenticationStatus(new CheckAuthenticationStatusCallback() {
                    @Override
                    public void onAuthenticated(MVPD mvpd) {
                        if (getAuthenticationCallback != null) {
                            Log.e(TAG, "Polling Attempt Passed : " + count);
                            getAuthenticationCallback.onAuthenticated(mvpd);
                            getAuthenticationCallback = null;

                            // Removes the next run this task already scheduled, ending the poll;
                            // the success is then broadcast as "AuthenticationComplete" through
                            // the local broadcast manager.
                            mHandler.removeCallbacks(mUpdateTimeTask);

                            CloudpathShared.broadCastManager = LocalBroadcastManager.getInstance(context);
                            Intent intent1 = new Intent("AuthenticationComplete");
                            CloudpathShared.broadCastManager.sendBroadcast(intent1);
                        }

                    }

                    @Override
                    public void onNotAuthenticated(String errorMessage) {
                        Log.e(TAG, "Polling Attempt Failed : " + count);
                        count++;

                    }
                });
            } else {
                // Past the limit, loginCanceled runs on the main thread and its listener
                // broadcasts a not-authenticated error.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        loginCanceled(new CancelLogin() {
                            @Override
                            public void onLoginCanceledSuccess() {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUserIsNotAuthenticated, null);
                            }
                        });
                    }
                };

                mainHandler.post(runnable);
            }
            // Reschedules after pollInterval seconds, converted to milliseconds in long
            // arithmetic, e.g. 5 gives 5000 ms.
            mHandler.postDelayed(this, clientlessApiObject.getPollInterval() * 1000L);
        }
    };

    /**
     * The first poll waits a full interval rather than running at once.
     */
    private void checkAuthencationPoll(){
        mHandler.postDelayed(mUpdateTimeTask, clientlessApiObject.getPollInterval() * 1000L);

    }

    /**
     * Calls the logout endpoint and, when it finishes, clears the shared provider id before
     * reporting success; selectedMvpd and the other local fields keep their values.
     */
    @Override
    public void logout(final LogoutCallback callback) {
        Log.e(TAG, "logout");
        Logout api = new Logout(context, clientlessApiObject, new Logout.CompletionListener() {
            @Override
            public void onFinished(String response) throws Exception {
                CloudpathShared.mvpdId = null;
                callback.onLogoutSuccess();
            }
        });
        AsyncTaskInstrumentation.executeOnExecutor(api, AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public HashMap getDPIMErrorMapping() {
        return adobeErrorMapping;
    }

    /**
     * Authorizes one resource in two server steps started from the main thread: the authorization
     * call, then, only when its status is 0 or absent, the media-token call.
     */
    @Override
    public void authorizeResource(final String resourceId, final AuthorizeResourceCallback authorizeResourceCallback) {

        Log.e(TAG, "Authorizing Resources");

        this.authorizeResourceCallback = authorizeResourceCallback;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Authorization api = new Authorization(context, clientlessApiObject, resourceId, new Authorization.CompletionListener() {
                    @Override
                    public void onFinished(String response) throws Exception {
                        JSONObject p = JSONObjectInstrumentation.init(response);

                        int status = p.has("status") ? p.getInt("status") : 0;
                        String details = p.has("details") ? p.getString("details") : "";
                        // A non-zero status is broadcast as an authorization error with the
                        // status, details and selected provider id, then reported to the latest
                        // callback.
                        if (status != 0) {
                            CloudpathShared.sendBroadcastWithEvent(context,
                                    CloudpathShared.CPEventType.CPErrorObserver,
                                    CloudpathShared.CPErrorObserver.CloudPathAuthorizationError,
                                    CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathAuthorizationError,
                                            "" + status,
                                            details,
                                            selectedMvpd.getId(),
                                            null));

                            Clientless.this.authorizeResourceCallback.onResourceAuthorizationFailure("" + status, details);
                        } else {
                            AuthZMediaToken authZMediaToken = new AuthZMediaToken(context, clientlessApiObject, resourceId, new AuthZMediaToken.CompletionListener() {
                                @Override
                                public void onFinished(String response) throws Exception {
                                    JSONObject p = JSONObjectInstrumentation.init(response);
                                    // The token arrives base64-encoded; a missing or empty token
                                    // produces no callback at all.
                                    String serial = p.has("serializedToken") ? p.getString("serializedToken") : "";
                                    String serialToken = decode64(serial);
                                    if (Clientless.this.authorizeResourceCallback != null && !TextUtils.isEmpty(serialToken)) {
                                        Clientless.this.authorizeResourceCallback.onResourceAuthorizationSuccess(serialToken, resourceId);
                                    }

                                }
                            });
                            AsyncTaskInstrumentation.executeOnExecutor(authZMediaToken, AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }

                });
                AsyncTaskInstrumentation.executeOnExecutor(api, AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        mainHandler.post(runnable);

    }

    /**
     * Decodes base64 text to a UTF-8 string, e.g. "aGk=" gives "hi"; if the charset step throws,
     * the empty string is returned.
     */
    private String decode64(String data) {
        byte[] encodeByte;
        String decoded = "";

        encodeByte = Base64.decode(data, Base64.DEFAULT);
        try {
            decoded = new String(encodeByte, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * Fetches user metadata and returns its zip field, falling back to encryptedZip, then to an
     * empty string; a failed call also reports success, with an empty string.
     */
    @Override
    public void serviceZip(final ServiceZipCallback serviceZipCallback) {
        Log.e(TAG, "ServiceZip call");

        this.serviceZipCallback = serviceZipCallback;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UserMetadata userMetadata = new UserMetadata(context, clientlessApiObject, new UserMetadata.CompletionListener() {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        JSONObject p = JSONObjectInstrumentation.init(response);
                        p = p.getJSONObject("data");

                        String serviceZip = "";
                        if (p.has("zip")) {
                            serviceZip = p.getString("zip");
                        } else if (p.has("encryptedZip")) {
                            serviceZip = p.getString("encryptedZip");
                        }

                        if (Clientless.this.serviceZipCallback != null) {
                            Clientless.this.serviceZipCallback.onServiceZipSuccess(serviceZip);
                        }
                    }

                    @Override
                    public void onError(String message) {

                        if (Clientless.this.serviceZipCallback != null) {
                            Clientless.this.serviceZipCallback.onServiceZipSuccess("");
                        }

                    }
                });
                AsyncTaskInstrumentation.executeOnExecutor(userMetadata, AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        mainHandler.post(runnable);
    }

    /**
     * Authorizes the requestor id as a resource and, once a token arrives, fetches the service
     * zip; a failed authorization yields an empty zip through the same success method. Both steps
     * replace the shared callback fields.
     */
    @Override
    public void authorizeForserviceZip(final AuthZServiceCallback callback) {
        Log.e(TAG, "Authorize for ServiceZip");

        authorizeResource(getRequestorId(), new AuthorizeResourceCallback() {
            @Override
            public void onResourceAuthorizationSuccess(String token, String requestorId) throws Exception {
                serviceZip(new ServiceZipCallback() {
                    @Override
                    public void onServiceZipSuccess(String serviceZip) {
                        callback.onServiceZipSuccess(serviceZip);
                    }
                });
            }

            @Override
            public void onResourceAuthorizationFailure(String errorCode, String errorDescription) {
                callback.onServiceZipSuccess("");
            }

        });

    }

    /**
     * Stops polling by removing the pending poll run, then tells the listener at once.
     */
    @Override
    public void loginCanceled(CancelLogin listener) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        listener.onLoginCanceledSuccess();
    }

    @Override
    public String getRequestorId() {
        return moduleConfig.getRequestorID();
    }

    @Override
    public MVPD getSelectedMvpd() {
        return null;
    }

    @Override
    public com.cylara.cpc.core.config.Module getConfig() {
        return moduleConfig;
    }

    /**
     * Must be called before init, which reads every server setting from this config.
     */
    @Override
    public void initWithConfig(com.cylara.cpc.core.config.Module moduleConfig) {
        this.moduleConfig = moduleConfig;
    }

    /**
     * Searches the provider list by id in order; a null or empty list, or no match, gives a new
     * blank MVPD rather than null, so callers can set fields without checking.
     */
    protected MVPD getProviderById(String id) {

        if (mvpdList != null && !mvpdList.isEmpty()) {
            for (MVPD mvpd : mvpdList) {
                if (mvpd.getId().equals(id)) {
                    return mvpd;
                }
            }
        }
        return new MVPD();
    }

}
