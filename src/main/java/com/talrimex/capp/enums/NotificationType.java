package com.talrimex.capp.enums;

/**
 * Notification Type
 */
public enum NotificationType
{
    /**
     * The notification list fragment reacts only to the calendar, pending and critical types.
     */
    SATATIONAL_ALERT,
    CALENDER_ALERT,
    PENDING_ALERT,
    CRITICAL_ALERT,
    /**
     * REFRESH_NOTIFICATION_TAB to update tab values
     */
    REFRESH_NOTIFICATION_TAB
}
