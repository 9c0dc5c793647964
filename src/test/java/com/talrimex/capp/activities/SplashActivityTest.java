/*
 * Builds SplashActivity through the full Robolectric setup and checks the text of its layout's
 * second child against the app_name string.
 */
package com.talrimex.capp.activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.capp.cropcalendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsWithItsLayout() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The root layout is the first child of the content frame. The TextView is taken at the
        // fixed index 1, so reordering the layout's children breaks this test before the text is
        // even compared.
        assertEquals(activity.getString(R.string.app_name), ((TextView) layout.getChildAt(1)).getText().toString());
    }
}
