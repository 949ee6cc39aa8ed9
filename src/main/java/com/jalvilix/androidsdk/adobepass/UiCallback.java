package com.jalvilix.androidsdk.adobepass;

import android.os.Bundle;

import com.jalvilix.androidsdk.plugin.adobepass.AdobePassEvent;

/**
 * Where the AdobePass plug-in hands its events.
 */
public interface UiCallback {
    boolean dispatchEvent(AdobePassEvent.Type event, Bundle data);
}
