// Stand-in for the Google VR video widget (com.google.vr.sdk.widgets.video, not served): VrVideoEventListener
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {
}
