/*
 * Pairs a page view with the container it belongs to, plus a replaceable Listener whose
 * DefaultListener ignores every result.
 */
package ui.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.V_2;

public final class ItemContainer {
    public final View view;
    public final ViewGroup container;

    /**
     * Null until assigned; nothing here sets it.
     */
    public Listener listener;

    public ItemContainer(final ViewGroup container, final View view) {
        this.view = view;
        this.container = container;
    }

    public interface Listener {
        class DefaultListener implements Listener {
            @Override
            public void onResult(V_2 result) {
            }
        }

        void onResult(V_2 result);
    }
}
