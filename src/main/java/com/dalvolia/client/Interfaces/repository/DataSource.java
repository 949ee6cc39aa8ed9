/*
 * Contract for something that loads a typed value asynchronously through a request sender that can
 * be replaced.
 */
package com.dalvolia.client.Interfaces.repository;

import rx.Observable;

public interface DataSource<T> {
    Observable<T> load();
    void setRequester(RequestSender requester);
}
