package com.solronex.daddyapp.helper;

/**
 * Reads stored type choices; a missing key gives 0.
 */
public final class NotificationPrefs {

    /**
     * Gets notification type
     *
     * @return stored notification type, 0 by default
     */
    private static int getNotificationType() {
        return PreferenceStore.getInstance().<Integer>get("type_notification", Integer.class, 0);
    }

    /**
     * Gets widget type
     *
     * @return stored widget type, 0 by default
     */
    private static int getWidgetType() {
        return PreferenceStore.getInstance().<Integer>get("type_widget", Integer.class, 0);
    }
}
