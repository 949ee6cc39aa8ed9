package com.belmenia.sdk;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Basic implementation for types of clients to make Carnival API calls.
 */
interface ApiClient {

    /**
     * Execute a GET call to the specified url.
     *
     * @param url - The endpoint to send the GET request to
     * @return a JSON representation of the results
     * @throws IOException - if there is an error reading the response
     */
    JSONObject get(String url) throws IOException;

    /**
     * Execute a POST call to the specified url.
     *
     * @param url  - The endpoint to send the POST request to
     * @param payload - The top-level JSON objects passed as the payload
     * @return a JSON representation of the results
     * @throws IOException - if there is an error reading the response
     */
    JSONObject post(String url, JSONObject payload) throws IOException;
    /**
     * Execute a GET call to the specified url.
     *
     * @param url - The endpoint to send the GET request to
     * @return a String representation of the results
     * @throws IOException - if there is an error reading the response
     */
    String getText(String url) throws IOException;

    /**
     * Execute a PUT call to the specified url.
     *
     * @param url  - The endpoint to send the PUT request to
     * @param payload - The top-level JSON objects passed as the payload
     * @return a JSON representation of the results
     * @throws IOException - if there is an error reading the response
     */
    JSONObject put(String url, JSONObject payload) throws IOException;

    /**
     * Execute a PATCH call to the specified url.
     *
     * @param url  - The endpoint to send the PATCH request to
     * @param payload - The top-level JSON objects passed as the payload
     * @return a JSON representation of the results
     * @throws IOException - if there is an error reading the response
     */
    JSONObject patch(String url, JSONObject payload) throws IOException;
}
