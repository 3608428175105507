/*
 * Builds a three-line error for a date text field and sets it on the TextInputLayout held by the
 * target, with the payload as the rejected text. The switch has only a default branch, so every
 * kind runs this path. The target must be a c_2 and the payload a String, or the casts throw.
 */
package app.handlers;

import java.io.Serializable;

import com.google.android.material.datepicker.G_2;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.textfield.TextInputLayout;

public final class ShareOrDateErrorTask implements Runnable {

    private final int kind;
    private final Object target;
    private final Serializable payload;

    public ShareOrDateErrorTask(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Serializable cap = this.payload;
        Object outerCap = this.target;
        switch (this.kind) {
            default:
                // Shows the invalid-format error with the entered text and an example of today's date
                c_2 propPicker = (c_2) outerCap;
                TextInputLayout textInput = propPicker.c;
                Context ctx = textInput.getContext();
                String errTitle = ctx.getString(R.string.mtrl_picker_invalid_format);
                String rawInput = (String) cap;
                // Spaces become non-breaking spaces in both the entered text and the formatted
                // example, so neither value is split across lines inside the error.
                String correctedInput = rawInput.replace(' ', '\u00a0');
                String fatalError = String.format(ctx.getString(R.string.mtrl_picker_invalid_format_use), correctedInput);
                String errUse = ctx.getString(R.string.mtrl_picker_invalid_format_example);
                Date today = new Date(G_2.h().getTimeInMillis());
                String formatted = propPicker.d.format(today).replace(' ', '\u00a0');
                String errorMsg = String.format(errUse, formatted);
                // The lines go in this order: the invalid-format title, then the line quoting the
                // input, then the example.
                String fullError = errTitle + "\n" + fatalError + "\n" + errorMsg;
                textInput.setError(fullError);
                propPicker.a();
                return;
        }
    }
}
