/*
 * Wraps the AccessEnabler library as one process-wide manager. createNew builds the instance, and
 * init opens a signing credential and registers the requestor. The library's replies then reach
 * the plugin's UI handler through the delegate, and the on* callbacks turn them into
 * AdobePassEvent dispatches to the UI callback. Methods such as checkAuthn, requestLogin and
 * logout start a library call and return at once. The *Sync variants queue a PendingRequest, start
 * the call and block until a matching callback completes that request or a timeout passes. The
 * initialized flag, set by onInitStatus on success, gates most entry points, and login progress is
 * tracked across calls in loginRequested, pendingSilentProvider and pendingAction.
 */
package com.jalvilix.androidsdk.adobepass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerException;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.utils.Log;
import com.adobe.adobepass.accessenabler.utils.SerializableNameValuePair;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.crypto.CryptoHelper;
import com.jalvilix.androidsdk.crypto.SignatureGenerator;
import com.jalvilix.androidsdk.crypto.SigningCredential;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.plugin.adobepass.AdobePassEvent;
import com.jalvilix.androidsdk.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class AdobePassManager extends AdobePassPlugin implements AdEvents.CommandListener, JalvilixEvents.DataEventListener
{

	/**
	 * Static, so each newly constructed manager replaces the handler and delegate for the whole
	 * process; the delegate is built around this handler and hands library replies to it.
	 */
	private static Handler handler;
    private static AdobePassDelegate delegate;
	/**
	 * Holds the manager from the last createNew call, or null if construction or init failed.
	 */
	static AdobePassManager instance;
    private static AccessEnabler accessEnabler;
	/**
	 * Set to LOGOUT by logout and cleared when onNavigate sees the redirect URL, which decides
	 * whether that redirect means the user has logged out.
	 */
	private PendingAction pendingAction;
	private SignatureGenerator signer;
	/**
	 * True from requestLogin until the next authentication status, so EVENT_LOGIN_SUCCESS is sent
	 * only for a login asked for here; while true, silentLogin selects the provider directly
	 * instead of starting a new authentication.
	 */
	private boolean loginRequested = false;
	/**
	 * When not null, onDataEvent hands this provider to the library instead of opening the picker
	 * activity.
	 */
	private String presetMvpd = null;
	/**
	 * Provider id held by silentLogin until the library asks for a provider; onMvpdSelectionNeeded
	 * uses it once and clears it.
	 */
	private String pendingSilentProvider;

	/**
	 * Used by the hidden logout WebView; reaching the library's redirect URL is taken as a
	 * completed logout.
	 */
	final private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("AdobePassManager", "Loading URL: " + url);

			try {
				// The constant is decoded before the comparison so it matches the URL as the view
				// reports it; returning true keeps the view from loading the redirect itself.
				if (url.equals(URLDecoder.decode((AccessEnabler.ADOBEPASS_REDIRECT_URL), "UTF-8"))) {
					dispatchEvent(AdobePassEvent.Type.EVENT_LOGGED_OUT, null);
					return true;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("AdobePassManager", "Page started: " + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("AdobePassManager", "Page loaded: " + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("AdobePassManager", description);
			Log.d("AdobePassManager", failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}		

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			Log.d("AdobePassManager", "Terminating due to SSL error.");
			// Any SSL error cancels the load rather than continuing it.
			handler.cancel();
		}
	};
	
	/**
	 * Returns null both when createNew has not succeeded and when the instance exists but the
	 * library has not yet reported a successful init.
	 */
	static public AdobePassManager getInstance() {
		if (instance == null)
			Logger.warn("AdobePassManager", "AdobePassManager::getInstance() is called before createNew().");

		if (instance != null && !instance.initialized) {
			Logger.warn("AdobePassManager", "AdobePassManager::getInstance() is called before successful initialization.");
			return null;
		}

		return instance;
	}

	/**
	 * Queue of synchronous calls waiting for a callback, guarded by its own monitor; entries are
	 * appended, so completePending always finds the oldest request of a given type first.
	 */
	private LinkedList<PendingRequest> pendingRequests;
	private ArrayList<String> resourceList;

	/**
	 * Replaces any previous instance. A non-null return only means the requestor call was issued;
	 * getInstance keeps returning null until onInitStatus reports success.
	 */
	static public AdobePassManager createNew(Context context, UiCallback callback) {
		try {
			instance = new AdobePassManager(context, callback);
			if (!instance.init())
				instance = null;
		} catch (AccessEnablerException e) {
			e.printStackTrace();
			Logger.warn("AdobePassManager", "Unable to create AdobePass manager.");
			instance = null;
		}
		return instance;
	}

	/**
	 * Connects the library singleton to a new delegate so its replies are routed to UiHandler.
	 */
	private AdobePassManager(Context context, UiCallback callback) throws AccessEnablerException {
		super(context, callback);
		accessEnabler = AccessEnabler.Factory.getInstance(context);
		handler = new AdobePassPlugin.UiHandler();
		delegate = new AdobePassDelegate(handler);
		accessEnabler.setDelegate(delegate);
		pendingRequests = new LinkedList<PendingRequest>();
		resourceList = new ArrayList<String>();
	}

	/**
	 * Reads four settings and fails with EVENT_ERROR if any is missing. The credential setting is
	 * Base64-decoded and opened with the password; the resulting signer signs the requestor id,
	 * which is sent with a one-entry resource list holding the server URL. Returning true means
	 * the request was issued, and the outcome arrives later in onInitStatus.
	 */
	public boolean init() {
		String AdobePassUrl = JalvilixConfig.getInstance().settings.getValue(JalvilixConfig.AdobePassParam.server_url.toString());
		String AdobePassRequestor = JalvilixConfig.getInstance().settings.getValue(JalvilixConfig.AdobePassParam.requestor.toString());
		String AdobePassCredential = JalvilixConfig.getInstance().settings.getValue(JalvilixConfig.AdobePassParam.credential.toString());
		String adobePassPassword = JalvilixConfig.getInstance().settings.getValue(JalvilixConfig.AdobePassParam.adobepass_password.toString());
		if (AdobePassUrl == null || AdobePassRequestor == null || AdobePassCredential == null || adobePassPassword == null) {
			Bundle data = new Bundle();
			data.putString("message", "Unable to initialize AdobePass manager due to missing parameter.");
			dispatchEvent(AdobePassEvent.Type.EVENT_ERROR, data);
			return false;
		}
		// Refuses a second init on a manager the library has already reported ready.
		if (initialized) {
			Bundle data = new Bundle();
			data.putString("message", "Unable to initialize AdobePass manager. It's already initialized.");
			dispatchEvent(AdobePassEvent.Type.EVENT_ERROR, data);
			return false;
		}
		// Set up signer.
		ByteArrayInputStream bais = new ByteArrayInputStream(CryptoHelper.decodeBase64(AdobePassCredential));
		SigningCredential credential = new SigningCredential(bais, adobePassPassword);
		// A credential without a key means the decoded bytes and password did not yield a signing
		// key, so no signer is built.
		if (!credential.hasKey()) {
			Bundle data = new Bundle();
			data.putString("message", "Unable to initialize AdobePass manager due to failure on create signingCredential. Bad credential or password?");
			dispatchEvent(AdobePassEvent.Type.EVENT_ERROR, data);
			return false;
		}
		signer = new SignatureGenerator(credential);

		final ArrayList<String> resources = new ArrayList<String>();
		resources.add(AdobePassUrl);
		try {
			accessEnabler.setRequestor(AdobePassRequestor, signer.sign(AdobePassRequestor), resources);
		} catch (AccessEnablerException e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("message", "Unable to initialize AdobePass manager due to exception.");
			dispatchEvent(AdobePassEvent.Type.EVENT_ERROR, data);
			return false;
		}
		return true;
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	protected void onInitStatus(Bundle data) {
		// Bundle.getInt returns 0 when "status" is absent, so a reply without a status takes the
		// failure branch.
		final int status = data.getInt("status");
		// Once the callback is cleared the reply is dropped and initialized stays false.
		if (callback == null) {
			Logger.debug("AdobePassManager", "Received event after being closed.");
			return;
		}
		if (status == 1) {
			initialized = true;
			dispatchEvent(AdobePassEvent.Type.EVENT_INIT_SUCCESS, null);
		}
		else if (status == 0) {
			dispatchEvent(AdobePassEvent.Type.EVENT_INIT_FAILED, null);
		}
		else {
			Logger.warn("AdobePassManager", "Unknown state for adobe pass!");
		}
	}
	@Override
	protected void onAuthenticationStatus(Bundle data) {
		final int status = data.getInt("status");
		// A successful check does not complete a queued CHECK_AUTHN here; onMvpdIdReceived
		// completes it as valid, so a waiter receives the bundle carrying the MVPD id.
		if (status == 1) {
			accessEnabler.getSelectedProvider();
			dispatchEvent(AdobePassEvent.Type.EVENT_AUTHENTICATED, data);
			if (loginRequested)
				dispatchEvent(AdobePassEvent.Type.EVENT_LOGIN_SUCCESS, data);
			loginRequested = false;
		}
		else if (status == 0) {
			// A failed check completes the oldest queued CHECK_AUTHN as invalid, so checkAuthnSync
			// returns a result whose getters all give null.
			completePending(data, false, RequestType.CHECK_AUTHN);
			dispatchEvent(AdobePassEvent.Type.EVENT_NOT_AUTHENTICATED, data);
			loginRequested = false;
		} else {
			loginRequested = false;
			Logger.warn("AdobePassManager", "Unknown state!");
		}

	}
	@Override
	protected void onAuthorizationSuccess(Bundle data) {
		// Completes the waiter before dispatching, so a blocked checkAuthzSync receives the same
		// bundle the event carries.
		completePending(data, true, RequestType.CHECK_AUTHZ);
		dispatchEvent(AdobePassEvent.Type.EVENT_AUTHZ_SUCCESS, data);
	}

	@Override
	protected void onAuthorizationFailure(Bundle data) {
		// Failure also completes the queued request, marked invalid, so checkAuthzSync returns
		// without waiting for the timeout.
		completePending(data, false, RequestType.CHECK_AUTHZ);
		dispatchEvent(AdobePassEvent.Type.EVENT_AUTHZ_FAIL, data);
	}

	@Override
	protected void onMvpdIdReceived(Bundle data) {
		completePending(data, true, RequestType.CHECK_AUTHN);
		dispatchEvent(AdobePassEvent.Type.EVENT_MVPD_ID, data);
	}

	@Override
	protected void onMvpdSelectionNeeded(Bundle data) {
		// When silentLogin left a provider id, it is chosen without showing a picker and then
		// cleared, so the next selection request shows the picker again.
		if (pendingSilentProvider != null) {
			Logger.debug("AdobePassManager", "Trying to perform silent login for " + pendingSilentProvider);
			accessEnabler.setSelectedProvider(pendingSilentProvider);
			pendingSilentProvider = null;
		} else {
			dispatchEvent(AdobePassEvent.Type.EVENT_NEED_MVPD_PICKER, data);
		}
	}

	@Override
	protected void onNavigate(Bundle data) {
		final String url = data.getString("url");
		Logger.debug("AdobePassManager", "navigate url: " + url);

		if (url == null)
			return;

		if (url.indexOf("/authenticate/saml") > 0) {
			dispatchEvent(AdobePassEvent.Type.EVENT_NEED_LOGIN_ACTIVITY, data);
		} else if (url.indexOf("/logout") > 0) {
			// Load the logout page in a hidden web view.
			Context context = contextRef.get();
			if (context == null) {
				Logger.warn("AdobePassManager", "Context set to null");
				return;
			}
			// A new view for each logout, never made visible; it runs the logout page and its
			// redirects, and webViewClient reports EVENT_LOGGED_OUT when the redirect URL is
			// reached.
			WebView m_webview = new WebView(context);
			m_webview.setWebViewClient(webViewClient);
			m_webview.setVisibility(View.INVISIBLE);

			WebSettings ws = m_webview.getSettings();
			ws.setSaveFormData(false);
			ws.setSavePassword(false);
			ws.setJavaScriptEnabled(true);
			ws.setJavaScriptCanOpenWindowsAutomatically(true);
			Log.d("AdobePassManager", "Loading: " + url);
			m_webview.loadUrl(url);
		} else if (url.equalsIgnoreCase(AccessEnabler.ADOBEPASS_REDIRECT_URL)) {
			if (pendingAction == PendingAction.LOGOUT)
				dispatchEvent(AdobePassEvent.Type.EVENT_LOGGED_OUT, null);
			else if (pendingAction == PendingAction.LOGIN) {
				Logger.debug("AdobePassManager", "logged in?");
			}
			pendingAction = null;
		} else {
			Logger.warn("AdobePassManager", "Unhandled navigate request from adobepass: " + url);
		}
	}

	@Override
	protected void onTrackingData(Bundle data) {
		// The pass GUID is copied into its own event, and then the full tracking bundle is
		// dispatched whether or not the GUID was present.
		if (data.containsKey("passguid")) {
			Bundle eventData = new Bundle();
			eventData.putString("passguid", data.getString("passguid"));
			dispatchEvent(AdobePassEvent.Type.EVENT_PASS_GUID, eventData);
		}
		dispatchEvent(AdobePassEvent.Type.EVENT_SENDING_TRACKING_DATA, data);
	}

	@Override
	protected void onMetadataResult(Bundle data) {
		Bundle eventData = new Bundle();

		final MetadataKey key = (MetadataKey) data.getSerializable("key");
		final int keyCode = key.getKey();
		final MetadataStatus result = (MetadataStatus) data.getSerializable("result");
		
		// The result's string form is parsed with a slash-separated date, a 24-hour time, the
		// literal GMT and a numeric offset such as +0000, and the expiry is sent as epoch
		// milliseconds. Text in any other form produces EVENT_ERROR_AUTHN_METADATA.
		if (keyCode == 0) {
			if (result != null && result.toString() != null) {
				final String expireTime = result.toString();
				// Parse the time value.
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss 'GMT' Z");
				try {
					final Date d = format.parse(expireTime); 
					eventData.putLong("expire", d.getTime());
					dispatchEvent(AdobePassEvent.Type.EVENT_NEW_AUTHN_METADATA, eventData);
				} catch (ParseException e) {
					// Cannot parse date
					eventData.putString("reason", "Unable to parse date");
					dispatchEvent(AdobePassEvent.Type.EVENT_ERROR_AUTHN_METADATA, eventData);
				}
			} else {
				eventData.putString("reason", "Result is null");
				dispatchEvent(AdobePassEvent.Type.EVENT_ERROR_AUTHN_METADATA, eventData);
			}
		} else if (keyCode == 3) {
			// The metadata name comes from the same "user_metadata_name" argument that
			// getUserMetadataSync sets. If decryption fails, decoded stays null but metadata keeps
			// the raw value, so the branches below fall back to it.
			final String keyName = key.getArgument("user_metadata_name");
			String decoded = null;
			Object metadata = null;
			if (result != null && result.getUserMetadataResult() != null){
				if (result.isEncrypted()) {
					try {
						metadata = result.getUserMetadataResult();
						decoded = signer.decrypt((String)metadata);
					} catch (AccessEnablerException e) {
						Logger.warn("AdobePassManager", "Unable to decode encrypted adobe metadata: " + e.getMessage());
					}
				} else {
					metadata = result.getUserMetadataResult();
				}
			}

			// maxRating always uses the raw value, even when the result is encrypted.
			if (keyName.equals("maxRating")) {
				if (metadata != null) {
					final String maxRating = metadata.toString();
					eventData.putString("tag", "maxRating");
					eventData.putString("maxRating", maxRating);
				}
			} else if (keyName.equals("zip")) {
				String zip = "";
				if (decoded != null) {
					// Keeps only digits and dots, so a decoded "zip: 12345-6789" becomes
					// "123456789".
					zip = decoded.replaceAll("[^\\d.]", "");
					Logger.debug("AdobePassManager", "Zip: " + zip);
					eventData.putString("tag", "zip");
					eventData.putString("zip", zip);
				} else if (metadata != null) {
					zip = metadata.toString();
					Logger.debug("AdobePassManager", "Zip: " + zip);
					eventData.putString("tag", "zip");
					eventData.putString("zip", zip);
				}
			} else if (keyName.equals("encryptedZip")) {
				// Unlike "zip", this branch always sets the tag, and it reports an empty zip when
				// no value is available.
				String zip = "";
				if (decoded != null) {
					zip = decoded.replaceAll("[^\\d.]", "");
				} else if (metadata != null) {
					zip = metadata.toString();
				}
				Logger.debug("AdobePassManager", "Zip: " + zip);
				eventData.putString("tag", "zip");
				eventData.putString("zip", zip);
			}
			// The pending request receives eventData rather than the raw reply, so
			// AuthResult.getZip reads the cleaned "zip" key. An unknown metadata name still
			// completes the request as valid, with an empty bundle.
			completePending(eventData, true, RequestType.GET_USER_METADATA);
			dispatchEvent(AdobePassEvent.Type.EVENT_NEW_METADATA, eventData);
		}
	}

	@Override
	protected void onPreflightResult(Bundle data) {
		// The event carries the resource list under "list", while a queued PREFLIGHT request
		// receives the library's raw bundle.
		ArrayList<String> resources = data.getStringArrayList("resources");
		Bundle eventData = new Bundle();
		eventData.putStringArrayList("list", resources);

		completePending(data, true, RequestType.PREFLIGHT);
		dispatchEvent(AdobePassEvent.Type.EVENT_LIST_AUTHORIZED_PREFLIGHT, eventData);
	}

	
	/**
	 * Arguments are appended with XML special characters escaped, and a null argument appears as
	 * the text "null".
	 */
	public static String buildRssXml(String providerName, String mediaTitle, String mediaUrl, String contentAdvisoryRating) {
		// Builds a single channel with one item: the provider name is the channel title, the media
		// URL is the guid and the rating goes in a v-chip media:rating element.
		StringBuffer sb = new StringBuffer();
		sb.append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">");
		sb.append("<channel>");
		sb.append("<title>");
		sb.append(escapeXml(providerName));
		sb.append("</title>");
		sb.append("<item>");
		sb.append("<title>");
		sb.append(escapeXml(mediaTitle));
		sb.append("</title>");
		sb.append("<guid>");
		sb.append(escapeXml(mediaUrl));
		sb.append("</guid> ");
		sb.append("<media:rating scheme=\"urn:v-chip\">");
		sb.append(escapeXml(contentAdvisoryRating));
		sb.append("</media:rating>");
		sb.append("</item>");
		sb.append(" </channel>");
		sb.append("</rss>");
		String rssXml = sb.toString();
		Logger.warn("AdobePassManager", "comcast_xml:"+rssXml);
		return rssXml;
	}

	/**
	 * "&" is replaced first so the entities added by later replacements are not escaped again; "<"
	 * becomes "&lt;", not "&amp;lt;".
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Returns true once the request is issued; the answer arrives in onAuthenticationStatus.
	 */
	public boolean checkAuthn() {
		if (!initialized) {
			Bundle data = new Bundle();
			data.putString("message", "Adobe manager is not initialized.");
			dispatchEvent(AdobePassEvent.Type.EVENT_ERROR, data);
			return false;
		}
		accessEnabler.checkAuthentication();
		return true;
	}

	/**
	 * The flag is set before the library call so that the status reply can tell this login apart
	 * from a plain check.
	 */
	public boolean requestLogin() {
		if (!initialized) {
			Bundle data = new Bundle();
			data.putString("message", "Either session has not initiated or the user is already logged in.");
			dispatchEvent(AdobePassEvent.Type.EVENT_ERROR, data);
			return false;
		}
		loginRequested  = true;
		accessEnabler.getAuthentication();
		return true;
	}

	/**
	 * A null provider means the user cancelled: the login flag is cleared and null is passed on to
	 * the library.
	 */
	public void selectMvpd(Mvpd m) {
		if (m != null) {
			accessEnabler.setSelectedProvider(m.getId());
			Logger.debug("AdobePassManager", "Selected MVPD: " + m);
		} else {
			// Cancel.
			loginRequested = false;
			Logger.debug("AdobePassManager", "Selected MVPD: CANCELED");
			accessEnabler.setSelectedProvider(null);
		}
	}

	/**
	 * With no login in progress and a non-null id, the id is stored and authentication is started,
	 * and onMvpdSelectionNeeded then selects it. Otherwise the id is selected directly; a null id
	 * is passed through without clearing loginRequested.
	 */
	public void silentLogin(String mvpdId) {
		if (!loginRequested && mvpdId != null) {
			this.pendingSilentProvider = mvpdId;
			Logger.debug("AdobePassManager", "Invoking silent login for " + mvpdId);
			accessEnabler.getAuthentication();
		} else {
			accessEnabler.setSelectedProvider(mvpdId);
			Logger.debug("AdobePassManager", "Selected MVPD: " + mvpdId);
		}
	}

	public boolean requestToken() {
		if (!initialized) {
			Bundle data = new Bundle();
			data.putString("message", "Adobe pass is not initialized.");
			dispatchEvent(AdobePassEvent.Type.EVENT_ERROR, data);
			return false;
		}
		accessEnabler.getAuthenticationToken();
		return true;
	}

	public boolean logout() {
		if (!initialized) {
			Bundle data = new Bundle();
			data.putString("message", "Adobe pass is not initialized.");
			dispatchEvent(AdobePassEvent.Type.EVENT_ERROR, data);
			return false;
		}
		// Set before calling the library so that onNavigate reads the redirect URL as a finished
		// logout.
		pendingAction = PendingAction.LOGOUT;
		accessEnabler.logout();
		return true;
	}

	/**
	 * Returns a copy, so callers cannot change the manager's list.
	 */
	public ArrayList<String> getResources() {
		final ArrayList<String> res = new ArrayList<String>();
		res.addAll(resourceList);
		return res;
	}
	/**
	 * Returns the callback's answer, or true when the callback has been cleared and the event is
	 * only logged.
	 */
	protected boolean dispatchEvent(AdobePassEvent.Type event, Bundle data) {
		if (callback != null) {
			return callback.dispatchEvent(event, data);
		} else {
			Logger.debug("AdobePassManager", "Request completed after the application is closed? " + event);
		}
		return true;
	}
	
	/**
	 * One blocked synchronous call. Its result is null until complete sets it under the object's
	 * monitor, which is also the monitor awaitResult waits on.
	 */
	private class PendingRequest {

		private final RequestType type;
		private AuthResult result;

		public PendingRequest(RequestType type) {
			this.type = type;
		}

		public RequestType getType() {
			return type;
		}

		public synchronized AuthResult getResult() {
			return result;
		}

		public synchronized void complete(Bundle data, boolean valid) {
			result = new AuthResult(valid, data);
		}
	}

	/**
	 * A reply with its validity flag; each getter returns null when the reply is invalid or its
	 * key is absent.
	 */
	public class AuthResult {

		private boolean valid;
		private Bundle bundle;

		private AuthResult(boolean valid, Bundle bundle) {
			this.bundle = bundle;
			this.valid = valid;
		}

		public Bundle getBundle() {
			return bundle;
		}

		public boolean isValid() {
			return valid;
		}

		public String getMvpdId() {
			if (!valid)
				return null;
			if (bundle.containsKey("mvpd_id"))
				return bundle.getString("mvpd_id");
			return null;
		}
		
		public String getToken() {
			if (!valid)
				return null;
			if (bundle.containsKey("token"))
				return bundle.getString("token");
			return null;		
		}

		public String getZip() {
			if (!valid)
				return null;
			if (bundle.containsKey("zip"))
				return bundle.getString("zip");
			return null;
		}
	}

	private enum RequestType {
		CHECK_AUTHN, CHECK_AUTHZ,
		GET_USER_METADATA,
		PREFLIGHT
	}

	private enum PendingAction {
		LOGIN, LOGOUT
	}

	/**
	 * Blocks the calling thread until a reply or the timeout, returning null when not ready or on
	 * timeout. Replies arrive through the handler, so calling this on that handler's thread means
	 * the wait always times out.
	 */
	public AuthResult checkAuthnSync() {
			if (!initialized || closing) {
				Logger.warn("AdobePassManager", "checkAuthentionSynch() called before being ready?");
				return null;
			}

			// Queued before the library call so that a quick reply already finds the entry.
			final PendingRequest info = new PendingRequest(RequestType.CHECK_AUTHN);

			synchronized (pendingRequests) {
				if (!pendingRequests.offer(info))
					return null;
			}

			checkAuthn();
			return awaitResult(info);
	}

	/**
	 * Either onAuthorizationSuccess or onAuthorizationFailure completes the request; isValid tells
	 * which one.
	 */
	public AuthResult checkAuthzSync(String resourceId) {
		if (!initialized || closing) {
			Logger.warn("AdobePassManager", "checkAuthorizationSynch() called before being ready?");
			return null;
		}

		Logger.debug("AdobePassManager", "getAuthorization synchronously for channel:" + resourceId);

		final PendingRequest info = new PendingRequest(RequestType.CHECK_AUTHZ);

		synchronized (pendingRequests) {
			pendingRequests.offer(info);
		}

		accessEnabler.checkAuthorization(resourceId);
		return awaitResult(info);
	}

	/**
	 * Builds a MetadataKey(3) carrying one "user_metadata_name" argument, which is what
	 * onMetadataResult reads back. A null key returns null before anything is queued.
	 */
	public AuthResult getUserMetadataSync(String key) {
		if (!initialized || closing) {
			Logger.warn("AdobePassManager", "getUserMetadataSync() called before being ready?");
			return null;
		}

		Logger.debug("AdobePassManager", "getMetaData synchronously for user metaData:" + key);

		final PendingRequest info = new PendingRequest(RequestType.GET_USER_METADATA);

		if (key == null)
			return null;

		synchronized (pendingRequests) {
			pendingRequests.offer(info);
		}

		final String[] keys = new String[] { key };

		final ArrayList<SerializableNameValuePair> args = new ArrayList<SerializableNameValuePair>();
		for (String s : keys) {
			args.add(new SerializableNameValuePair("user_metadata_name", s));
		}
		final MetadataKey metadataKey = new MetadataKey(3);
		for (SerializableNameValuePair arg : args) {
			metadataKey.addArgument(arg);
		}

		accessEnabler.getMetadata(metadataKey);
		return awaitResult(info);
	}

	/**
	 * Completes only the first queued request of the type and leaves it in the queue for its
	 * waiter to remove, so a second reply of the same type that comes before that removal
	 * overwrites the same entry. With no match, the reply is only dispatched as an event.
	 */
	private void completePending(Bundle data, boolean valid, RequestType type) {
		synchronized (pendingRequests) {
			for (PendingRequest r : pendingRequests) {
				if (r.getType() == type) {
					synchronized (r) {
						r.complete(data, valid);
						r.notify();
					}
					return;
				}
			}
		}
	}

	/**
	 * A reply that lands before the wait begins is returned at once without waiting.
	 */
	private synchronized AuthResult awaitResult(PendingRequest info) {
		// complete and notify run under this same monitor, so a reply cannot slip between the null
		// check and the wait. Because the method also locks the manager, concurrent sync calls
		// wait one after another, each for up to 4800 ms.
		synchronized (info) {
			try {
				if (!initialized || closing)
					return null;
				if (info.getResult() == null)
					info.wait(4800L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The entry is removed after the wait, so a reply that comes after the timeout cannot
		// complete this request.
		synchronized (pendingRequests) {
			pendingRequests.remove(info);
		}

		return info.getResult();
	}

	@Override
	public boolean onDataEvent(JalvilixEvents.SdkEvent event, String eventName, Bundle data) {
		// The picker event is handled either by selecting presetMvpd or by opening the picker with
		// the library data. FLAG_ACTIVITY_NEW_TASK is required because the stored context need not
		// be an Activity. Only this branch returns true.
		if (event == JalvilixEvents.SdkEvent.ADOBEPASS_MVPD_PICKER_NEEDED) {
			final String mvpdId = presetMvpd;
			if (mvpdId == null) {
				Context context = contextRef.get();
				if (context == null) {
					Logger.warn("AdobePassManager", "Context set to null");
					return false;
				}				
				Intent mvpdSelectorView = new Intent(context, MvpdPickerActivity.class);
				mvpdSelectorView.putExtra("mvpd_bundled_data", data);
				mvpdSelectorView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mvpdSelectorView);
			} else {
				accessEnabler.setSelectedProvider(mvpdId);
			}
			return true;
		} else if (event == JalvilixEvents.SdkEvent.ADOBEPASS_LOGIN_VIEW_NEEDED) {
			// The login view has been requested.
			Context context = contextRef.get();
			if (context == null) {
				Logger.warn("AdobePassManager", "Context set to null");
				return false;
			}
			// The library's login URL is passed on to the activity as the "url" extra.
			final Intent login = new Intent(context, LoginActivity.class);
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			login.putExtra("url", data.getString("url"));
			context.startActivity(login);
		}
		return false;
	}

	@Override
	public boolean handleCommand(AdEvents.AdEvent event, Bundle data) {
		// Commands are matched case-insensitively, and both loginTempPass and setSelectedMVPD go
		// through silentLogin with the id from "commandExtra". Unrecognised commands are still
		// reported as handled.
		if (event == AdEvents.AdEvent.HANDLE_ADOBE_COMMAND) {
			final String cmd = data.getString("command");
			if (cmd == null)
				return false;
			if (cmd.equalsIgnoreCase("checkAuthN")) {
				checkAuthn();
			} else if (cmd.equalsIgnoreCase("login")) {
				requestLogin();
			} else if (cmd.equalsIgnoreCase("loginTempPass")) {
				final String mvpdId = data.getBundle("commandExtra").getString("mvpdId");
				silentLogin(mvpdId);
			} else if (cmd.equalsIgnoreCase("logout")) {
				logout();
			} else if (cmd.equalsIgnoreCase("setSelectedMVPD")) {
				final String mvpdId = data.getBundle("commandExtra").getString("mvpdId");
				silentLogin(mvpdId);
			}
			return true; // Handled.
		}
		return false;	// Not for AdobePass manager.
	}
}
