/*
 * Callbacks for subscribing to a list of calendar ids and unsubscribing a single id.
 */
package com.talrimex.capp.interfaces;

import java.util.ArrayList;

public interface ISubscribeUnsubscirbeCalendar {
    void onSubscribeCalendar(ArrayList<Integer> calendarIds);

    void onUnSubscribeCalendar(String calendarId);

}
