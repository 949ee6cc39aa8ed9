/*
 * Turns a raw string response, together with caller parameters, into a typed result.
 */
package com.dalvolia.client.Interfaces.repository;

public interface ResultMapper<T> {
    T map(String result,String[] params);
}
