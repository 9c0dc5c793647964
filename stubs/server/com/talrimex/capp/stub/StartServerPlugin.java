/*
 * Part of the stand-in for the calendar, version and analytics servers (see CalendarServer),
 * which can't be had here: starts it in each Robolectric sandbox before a test sets up the app.
 */
package com.talrimex.capp.stub;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Named in META-INF/services (test resources). Robolectric runs it inside the sandbox before every
 * test, ahead of the application, so Constants and HttpClient read the stand-in's URLs whichever
 * test class loads them first.
 */
public class StartServerPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        CalendarServer.start();
    }
}
