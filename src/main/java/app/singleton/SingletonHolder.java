/*
 * Holds one shared Singleton, a MediaScanListener2 that declares no members.
 */
package app.singleton;

public final class SingletonHolder<R> {
    public static final Singleton instance = new Singleton<>();

    public static final class Singleton<R> implements MediaScanListener2<R> {
    }
}
