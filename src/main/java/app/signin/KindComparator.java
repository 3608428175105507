/*
 * Compares two objects in one of two ways chosen by kind: kind 0 orders Scope objects by their d
 * fields, and every other kind orders Views by the ratio of minimum to measured height.
 */
package app.signin;

import app.compare.ValueComparisons;

import android.view.View;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class KindComparator implements Comparator {
    public final int kind;

    public KindComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                Scope scope = (Scope) obj;
                Scope scope2 = (Scope) obj2;
                return scope.d.compareTo(scope2.d);
            default:
                // views are ordered by descending minimum-to-measured height ratio
                Float f1 = Float.valueOf(((View) obj2).getMinimumHeight() / ((float) ((View) obj2).getMeasuredHeight()));
                Float f2 = Float.valueOf(((View) obj).getMinimumHeight() / ((float) ((View) obj).getMeasuredHeight()));
                return ValueComparisons.compareNullable(f1, f2);
        }
    }
}
