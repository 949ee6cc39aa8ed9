package com.jalvilix.androidsdk.adobepass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;

import java.util.ArrayList;

/**
 * Receives the AccessEnabler replies and posts each to the AdobePass handler as a Reply message.
 */
public class AdobePassDelegate implements IAccessEnablerDelegate {
    private final Handler handler;

    public AdobePassDelegate(Handler handler) {
        this.handler = handler;
    }

    private void post(AdobePassPlugin.Reply reply, Bundle data) {
        Message msg = handler.obtainMessage(reply.ordinal());
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    public void setRequestorComplete(int status) {
        Bundle b = new Bundle();
        b.putInt("status", status);
        post(AdobePassPlugin.Reply.INIT_STATUS, b);
    }

    @Override
    public void setAuthenticationStatus(int status, String errorCode) {
        Bundle b = new Bundle();
        b.putInt("status", status);
        b.putString("err_code", errorCode);
        post(AdobePassPlugin.Reply.AUTHN_STATUS, b);
    }

    @Override
    public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
        Bundle b = new Bundle();
        b.putString("resource_id", resourceId);
        b.putString("err_code", errorCode);
        b.putString("err_description", errorDescription);
        post(AdobePassPlugin.Reply.AUTHZ_FAILURE, b);
    }

    @Override
    public void selectedProvider(Mvpd mvpd) {
        Bundle b = new Bundle();
        b.putString("mvpd_id", mvpd == null ? null : mvpd.getId());
        post(AdobePassPlugin.Reply.MVPD_ID, b);
    }

    @Override
    public void displayProviderDialog(ArrayList<Mvpd> mvpds) {
        ArrayList<String> ids = new ArrayList<>();
        for (Mvpd m : mvpds) ids.add(m.getId());
        Bundle b = new Bundle();
        b.putStringArrayList("mvpds", ids);
        post(AdobePassPlugin.Reply.MVPD_SELECTION, b);
    }

    @Override
    public void navigateToUrl(String url) {
        Bundle b = new Bundle();
        b.putString("url", url);
        post(AdobePassPlugin.Reply.NAVIGATE, b);
    }

    @Override
    public void setMetadataStatus(MetadataKey key, MetadataStatus result) {
        Bundle b = new Bundle();
        b.putSerializable("key", key);
        b.putSerializable("result", result);
        post(AdobePassPlugin.Reply.METADATA, b);
    }
}
