/*
 * Formats a warning Throwable by combining the z_2.a text with " - ". Unlike
 * ErrorMessageFormatter, it ignores any ReasonedException reason. INSTANCE is the shared instance.
 */
package app.views;

import com.zipoapps.premiumhelper.util.z_2;

import functions.Action1;

import runtime.LambdaBase;
import runtime.RuntimeHelpers;

public final class WarningMessageFormatter extends LambdaBase implements Action1 {
    public static final WarningMessageFormatter INSTANCE = new WarningMessageFormatter(1);

    public WarningMessageFormatter(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable it = (Throwable) obj;
        return RuntimeHelpers.concat(z_2.a(it), " - ");
    }
}
