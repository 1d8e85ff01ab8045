// Stand-in for localization-activity's LocalizationActivityDelegate: gives an activity the stored language and recreates it when the language changes.
package com.akexorcist.localizationactivity.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationActivityDelegate {
    private final Activity activity;
    private final List<OnLocaleChangedListener> listeners = new ArrayList<>();
    private Locale createdWith;

    public LocalizationActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        listeners.add(listener);
    }

    public void onCreate() {
        createdWith = LanguageSetting.getLanguage(activity);
        Locale.setDefault(createdWith);
    }

    /** Another screen may have changed the language meanwhile; then this one is recreated too. */
    public void onResume(Context context) {
        if (createdWith != null && !createdWith.equals(LanguageSetting.getLanguage(context))) changed();
    }

    public Locale getLanguage(Context context) {
        return LanguageSetting.getLanguage(context);
    }

    public void setLanguage(Context context, String language) {
        setLanguage(context, new Locale(language));
    }

    public void setLanguage(Context context, Locale locale) {
        if (locale.equals(LanguageSetting.getLanguage(context))) return;
        LanguageSetting.setLanguage(context, locale);
        changed();
    }

    private void changed() {
        for (OnLocaleChangedListener l : listeners) l.onBeforeLocaleChanged();
        createdWith = LanguageSetting.getLanguage(activity);
        LanguageSetting.apply(activity, activity.getApplicationContext().getResources());
        activity.recreate();
        for (OnLocaleChangedListener l : listeners) l.onAfterLocaleChanged();
    }

    /** An override holding only the stored language, for applyOverrideConfiguration. */
    public Configuration updateConfigurationLocale(Context context) {
        Configuration config = new Configuration();
        config.setLocale(LanguageSetting.getLanguage(context));
        return config;
    }

    public Context getApplicationContext(Context applicationContext) {
        LanguageSetting.apply(applicationContext, applicationContext.getResources());
        return applicationContext;
    }

    /** Before the activity has its base context there is nothing to read the language from. */
    public Resources getResources(Resources resources) {
        return activity.getBaseContext() == null ? resources : LanguageSetting.apply(activity, resources);
    }
}
