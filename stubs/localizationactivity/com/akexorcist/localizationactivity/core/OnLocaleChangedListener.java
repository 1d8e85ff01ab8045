// Stand-in for localization-activity's OnLocaleChangedListener: told around an activity's language change.
package com.akexorcist.localizationactivity.core;

public interface OnLocaleChangedListener {
    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
