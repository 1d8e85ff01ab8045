// Stand-in for the chinalwb AREditor Html class: turns HTML into styled text by handing it to Android's Html.
package com.chinalwb.are.android.inner;

import android.text.Spanned;

public class Html {
    private Html() {
    }

    public static Spanned fromHtml(String source) {
        return fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY);
    }

    /** A null source gives empty text. */
    public static Spanned fromHtml(String source, int flags) {
        return android.text.Html.fromHtml(source == null ? "" : source, flags);
    }
}
