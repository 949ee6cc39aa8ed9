package com.dalvolia.client.Utilities;

public class Constants {
    /** Payload type that asks for the provider's API key payload. */
    public static final String API_KEY = "apiKey";
}
