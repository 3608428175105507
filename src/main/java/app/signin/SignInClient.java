/*
 * Works out a service state code for sign-in and caches it in a public static field that every
 * instance shares.
 */
package app.signin;

import app.api.ApiClient;
import app.api.ApiDefinition;
import app.availability.AvailabilityChecker;
import app.availability.AvailabilityChecks;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.dynamite.DynamiteModule;

public final class SignInClient extends ApiClient<GoogleSignInOptions> {
    public static int cachedState = 1;

    public SignInClient(Context context, ApiDefinition api, ApiDefinition.Options options, ApiClient.ClientSettings settings) {
        super(context, api, options, settings);
    }

    public final synchronized int getServiceState() {
        int state = cachedState;
        // 1 means the state has not been determined yet
        if (state == 1) {
            Context context = this.context;
            AvailabilityChecker checker = AvailabilityChecks.checker;
            // Status 0 gives 4. Otherwise the state is 3 when no resolution intent exists and
            // DynamiteModule.a returns nonzero for the fallback module name, and 2 in all other
            // cases. Once cached, later calls skip these checks.
            int status = checker.checkAvailability(12451000, context);
            if (status == 0) {
                state = 4;
                cachedState = 4;
            } else if (checker.getResolutionIntent(context, status, null) == null && DynamiteModule.a(context, "com.google.android.gms.auth.api.fallback") != 0) {
                state = 3;
                cachedState = 3;
            } else {
                state = 2;
                cachedState = 2;
            }
        }
        return state;
    }
}
