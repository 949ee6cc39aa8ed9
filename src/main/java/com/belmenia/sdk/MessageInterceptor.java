package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Interceptor listener for processing pushes as they come through the push handler
 */
public interface MessageInterceptor {
    public abstract boolean onIntercept(Context context, Bundle payload);
}
