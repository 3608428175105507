package app.model;

import android.graphics.drawable.Drawable;

/** An app that can open a file: one row of the "open with" chooser. */
public class AppInfo {
    public String label;
    /** The app's package name. */
    public String name;
    /** The activity class that opens the file. */
    public String code;
    public Drawable icon;
    /** The chosen row; the app saved as default for the file type starts selected. */
    public boolean selected;

    public AppInfo(String label, String name, String code, Drawable icon, boolean selected) {
        this.label = label;
        this.name = name;
        this.code = code;
        this.icon = icon;
        this.selected = selected;
    }
}
