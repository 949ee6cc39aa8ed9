// Stand-in for Google app invite: an invitation is the activity's launch intent when it holds a deep link.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appindexing.LocalApiClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public final class AppInvite {
    public static final Api<Api.ApiOptions.NoOptions> API = LocalApiClient.createApi("AppInvite.API");
    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    private AppInvite() {
    }

    public static class AppInviteApi {
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean launchDeepLink) {
            Intent intent = activity.getIntent();
            boolean found = AppInviteReferral.getDeepLink(intent) != null;
            if (found && launchDeepLink) {
                activity.startActivity(new Intent(intent));
            }
            final AppInviteInvitationResult result = new AppInviteInvitationResult(
                    new Status(found ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR), found ? intent : null);
            return new PendingResult<AppInviteInvitationResult>() {
                @Override public AppInviteInvitationResult await() { return result; }
                @Override public AppInviteInvitationResult await(long time, TimeUnit unit) { return result; }
                @Override public void cancel() { }
                @Override public boolean isCanceled() { return false; }
                @Override public void setResultCallback(ResultCallback<? super AppInviteInvitationResult> callback) { callback.onResult(result); }
                @Override public void setResultCallback(ResultCallback<? super AppInviteInvitationResult> callback, long time, TimeUnit unit) { callback.onResult(result); }
            };
        }
    }
}
