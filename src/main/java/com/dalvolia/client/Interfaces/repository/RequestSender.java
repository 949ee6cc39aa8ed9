/*
 * Sends a request for an endpoint and emits the raw string response as an Observable.
 */
package com.dalvolia.client.Interfaces.repository;

import rx.Observable;

public interface RequestSender {

    Observable<String> send(Endpoint endpoint);
}
