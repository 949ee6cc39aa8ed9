/*
 * Describes a request target by the path that a RequestSender sends to.
 */
package com.dalvolia.client.Interfaces.repository;

public  interface Endpoint {
    String getPath();

}
