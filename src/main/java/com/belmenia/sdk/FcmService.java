package com.belmenia.sdk;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Service that receives FCM messages and sends them to the SDK to process.
 */
public final class FcmService extends FirebaseMessagingService {

    /**
     * Every received message is handed to the SDK; this service does no filtering of its own.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Carnival.handleNotification(message);
    }

    @Override
    public void onNewToken(String token) {
        Carnival.registerFcmToken(token);
    }

}
