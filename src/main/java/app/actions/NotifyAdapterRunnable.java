/*
 * Tells the gallery fragment's imageAdapter that its whole data set changed, so all visible items
 * rebind; post it to the UI thread.
 */
package app.actions;

    public final class NotifyAdapterRunnable implements Runnable {
        public final ImageGalleryFragment fragment;

        public NotifyAdapterRunnable(ImageGalleryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            fragment.imageAdapter.notifyDataSetChanged();
        }
    }
