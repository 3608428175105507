package app.callbacks;

/**
 * The last-but-one parameter of the screens' recursive copy/move methods. Every caller passes null
 * and the methods only hand it on to their recursive calls.
 */
public interface CopyCallback {
}
