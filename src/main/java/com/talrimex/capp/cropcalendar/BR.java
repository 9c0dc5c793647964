/*
 * Constants class for the data binding library, holding only the default id.
 */
package com.talrimex.capp.cropcalendar;

public class BR {
    public static final int _all = 0;
}
