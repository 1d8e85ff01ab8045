// Stand-in for localization-activity's LocalizationApplicationDelegate: gives the application the stored language.
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizationApplicationDelegate {
    /** Used until a language is chosen. */
    public void setDefaultLanguage(Context context, String language) {
        if (!LanguageSetting.hasLanguage(context)) LanguageSetting.setLanguage(context, new Locale(language));
    }

    public Context attachBaseContext(Context context) {
        return LanguageSetting.wrap(context);
    }

    public Context getApplicationContext(Context applicationContext) {
        LanguageSetting.apply(applicationContext, applicationContext.getResources());
        return applicationContext;
    }

    public Resources getResources(Context baseContext, Resources resources) {
        return baseContext == null ? resources : LanguageSetting.apply(baseContext, resources);
    }

    /** A system configuration change resets the locale; the stored one is put back. */
    public void onConfigurationChanged(Context context) {
        LanguageSetting.apply(context, context.getResources());
    }
}
