package com.brilavia.wallet.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtils {

    /**
     * Returns a context whose resources resolve in the given language code ("zh", "en"; empty
     * means the system language), for attachBaseContext.
     */
    public Context setLanguage(Context context, String languageCode) {
        Locale locale = LocalDataProvider.getInstance().createLocale(languageCode);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
