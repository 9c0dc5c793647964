/*
 * Wraps one NotificationType in a public mutable field, which the constructor sets and anyone may
 * change later.
 */
package com.talrimex.capp.interfaces.eventbus;

import com.talrimex.capp.enums.NotificationType;

/**
 * Event carrying a notification type.
 */
public class NotificationEvent {

    public NotificationEvent(NotificationType type) {
        this.notificationType = type;
    }

    public NotificationType notificationType;

}
