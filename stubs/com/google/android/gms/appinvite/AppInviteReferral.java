// Stand-in for Google app invite's referral reader: the deep link an invitation intent carries.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
    private AppInviteReferral() {
    }

    public static String getDeepLink(Intent intent) {
        return intent == null || intent.getData() == null ? null : intent.getData().toString();
    }
}
