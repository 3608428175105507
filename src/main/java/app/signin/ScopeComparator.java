/*
 * Orders Scope objects by compareTo on their d fields, through one shared stateless instance.
 */
package app.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator<Scope> {
    public static final ScopeComparator INSTANCE = new ScopeComparator();

    @Override
    public final int compare(Scope scope, Scope scope2) {
        return scope.d.compareTo(scope2.d);
    }
}
