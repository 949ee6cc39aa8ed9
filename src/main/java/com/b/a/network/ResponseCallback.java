/*
 * Empty type that request senders pass to RequestManager.postJson.
 */
package com.b.a.network;

public interface ResponseCallback {
}
