// Stand-in for Adobe AccessEnabler (TV-provider sign-in, not served): AccessEnablerException
package com.adobe.adobepass.accessenabler.api;

public class AccessEnablerException extends Exception {
    public AccessEnablerException() {
        super();
    }
}
