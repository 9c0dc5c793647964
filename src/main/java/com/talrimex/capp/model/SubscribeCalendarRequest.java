/*
 * Wraps a list of Integer ids under the field name calendar_variations; the list stays null until
 * setCalendar_variations is called.
 */
package com.talrimex.capp.model;

import java.util.ArrayList;

public class SubscribeCalendarRequest {

    private ArrayList<Integer> calendar_variations;

    public ArrayList<Integer> getCalendar_variations() {
        return calendar_variations;
    }

    public void setCalendar_variations(ArrayList<Integer> calendar_variations) {
        this.calendar_variations = calendar_variations;
    }
}
