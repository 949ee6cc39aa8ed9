// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.SessionProvider
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
