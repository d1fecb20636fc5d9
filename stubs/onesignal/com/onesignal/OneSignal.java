// Stands in for the OneSignal 2.x push SDK, which is not served: only the members the app calls.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the handler registered by init(); notificationOpened delivers an opened notification to it.
 */
public class OneSignal {
    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            notificationOpenedHandler = handler;
        }
    }

    private static NotificationOpenedHandler notificationOpenedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void enableNotificationsWhenActive(boolean enable) {
    }

    public static void clearOneSignalNotifications() {
    }

    /** Delivers an opened notification to the registered handler, if there is one. */
    public static void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
        if (notificationOpenedHandler != null)
            notificationOpenedHandler.notificationOpened(message, additionalData, isActive);
    }
}
