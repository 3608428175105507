package app.ui;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/** Marks the part of a name that matches the search: highlight background, text in the view's colour. */
public final class HighlightSpan extends CharacterStyle {
    public final int highlightColor;
    public final int textColor;

    public HighlightSpan(int highlightColor, int textColor) {
        this.highlightColor = highlightColor;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.bgColor = highlightColor;
        paint.setColor(textColor);
    }
}
