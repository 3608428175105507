package app.menus;

import android.view.Menu;

/** Shows or hides two menu items at once. */
public final class MenuUtils {
    private MenuUtils() {
    }

    public static void setItemsVisible(Menu menu, int firstId, boolean firstVisible, int secondId, boolean secondVisible) {
        menu.findItem(firstId).setVisible(firstVisible);
        menu.findItem(secondId).setVisible(secondVisible);
    }
}
