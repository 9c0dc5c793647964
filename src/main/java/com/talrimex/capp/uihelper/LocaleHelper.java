package com.talrimex.capp.uihelper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives contexts whose resources use a chosen language.
 */
public class LocaleHelper {

    /**
     * @param base     context to start from.
     * @param language language code, e.g. "ur" or "en".
     * @return a context whose configuration carries the language's locale and its layout
     * direction.
     */
    public static Context wrap(Context base, String language) {
        Locale locale = new Locale(language);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        // setLocale sets the layout direction of the locale too.
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
