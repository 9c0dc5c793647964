package com.talrimex.capp.interfaces;

import com.talrimex.capp.enums.NotificationType;

/**
 * Both overloads must be implemented, with and without a notification type.
 */
public interface NotificationListener{
    /**
     * To perform actions when open notification.
     */
    void onOpenNotification(int pos,NotificationType notificationType);

    /**
     * To perform actions when notification opens.
     */
    void onOpenNotification(int pos);

}
