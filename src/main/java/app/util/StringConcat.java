package app.util;

import android.widget.ProgressBar;
import android.widget.TextView;

/** Small text helpers for counts and progress labels. */
public final class StringConcat {
    private StringConcat() {
    }

    /** {@code n + suffix}, e.g. {@code concat(sb, " B", 12)} gives "12 B". */
    public static String concat(StringBuilder sb, String suffix, int n) {
        sb.append(n);
        sb.append(suffix);
        return sb.toString();
    }

    /** {@code sb + a + b}. */
    public static String concat(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** Shows {@code n + suffix}, e.g. a percentage "40%". */
    public static void setProgressText(int n, String suffix, TextView view) {
        view.setText(n + suffix);
    }

    /** Shows the text so far followed by the bar's maximum, e.g. "3/" gives "3/10". */
    public static void appendMaxAndShow(ProgressBar bar, StringBuilder sb, TextView view) {
        sb.append(bar.getMax());
        view.setText(sb.toString());
    }
}
