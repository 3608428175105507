/*
 * Formats one Throwable for the error summary. A ReasonedException yields " - ", its reason, ": "
 * and then the text from z_2.a. Any other throwable gives only the z_2.a text combined with " - ".
 * INSTANCE is the shared single-argument instance.
 */
package app.views;

import com.zipoapps.premiumhelper.util.z_2;

import functions.Action1;

import parsing.ReasonedException;

import runtime.LambdaBase;
import runtime.RuntimeHelpers;

/**
 * rendering errors
 */
public final class ErrorMessageFormatter extends LambdaBase implements Action1 {

    public static final ErrorMessageFormatter INSTANCE = new ErrorMessageFormatter(1);

    public ErrorMessageFormatter(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable it = (Throwable) obj;
        if (it instanceof ReasonedException) {
            String sb = ((ReasonedException) it).reason;
            return " - " + ((Object) sb) + ": " + z_2.a(it);
        }
        return RuntimeHelpers.concat(z_2.a(it), " - ");
    }
}
