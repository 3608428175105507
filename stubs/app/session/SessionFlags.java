package app.session;

/**
 * Stand-in for the premium library's per-session flags (the library is not built here). The theme
 * switch sets them so the library would not show an ad on the recreation that follows; with no ad
 * library nothing reads them.
 */
public final class SessionFlags {
    public boolean isRecreating;
    public boolean skipNextResume;
}
