package app.selection;

import java.util.ArrayList;

/**
 * Carries the list a screen hands to a viewer or player (the rows around the tapped one):
 * FileItem2 rows, or FileItem rows (with date headers) from the recent list.
 */
public final class SelectionHolder {
    private static SelectionHolder instance;

    public ArrayList items;

    public static synchronized SelectionHolder getInstance() {
        if (instance == null) {
            instance = new SelectionHolder();
        }
        return instance;
    }

    public void setObjectsList(ArrayList list) {
        this.items = list;
    }
}
