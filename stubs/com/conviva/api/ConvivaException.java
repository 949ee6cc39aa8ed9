// Stand-in for Conviva 2.x (com.conviva.api, not served): ConvivaException
package com.conviva.api;

public class ConvivaException extends Exception {
    public ConvivaException(String message) {
        super(message);
    }
}
