package premium;

/**
 * Stand-in for the premium/billing library's "has the user paid" state (the library is not built
 * here): the user is never premium, no purchase can be made and no licence check is passed.
 */
public final class PremiumState {
    private PremiumState() {
    }

    public static boolean isPremium() {
        return false;
    }
}
