/*
 * Builds a SpannableStringBuilder in which every occurrence of a key is coloured; call fillColor
 * first, then getResult. getResult stays null until fillColor succeeds. fillColor returns null
 * instead of this when nothing matches, so the chain fillColor().getResult() needs a null check.
 */
package com.privenix.bear_police_android.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 关键字变色: colours every occurrence of the key inside the text.
 */
public class StringFormatUtil {

    private final Context context;
    private final String wholeStr;
    private final String highlightStr;
    private final int color;
    private SpannableStringBuilder result;

    /**
     * @param color a colour resource id
     */
    public StringFormatUtil(Context context, String wholeStr, String highlightStr, int color) {
        this.context = context;
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.color = color;
    }

    /**
     * Returns null when there is nothing to colour (no text, no key, or the key is not found).
     */
    public StringFormatUtil fillColor() {
        if (wholeStr == null || highlightStr == null || highlightStr.isEmpty()) return null;
        int start = wholeStr.indexOf(highlightStr);
        if (start == -1) return null;
        result = new SpannableStringBuilder(wholeStr);
        // The colour resource is resolved once. Each match gets its own ForegroundColorSpan,
        // because setting one span object again moves it instead of adding a second span.
        int c = ContextCompat.getColor(context, color);
        // The search resumes at the end of each match, so matches never overlap: the key "aa" in
        // "aaaa" colours 0-2 and 2-4, and in "aaa" only 0-2.
        for (; start != -1; start = wholeStr.indexOf(highlightStr, start + highlightStr.length())) {
            // EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of a match is not
            // coloured.
            result.setSpan(new ForegroundColorSpan(c), start, start + highlightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder getResult() {
        return result;
    }
}
