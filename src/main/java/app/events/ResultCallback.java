/*
 * Deprecated callback that is told either of a result, passed as a j_2, or of a cancellation.
 */
package app.events;

import com.bumptech.glide.j_2;

@Deprecated
public interface ResultCallback {
  void onResult(j_2 task);

  void onCancel();
}
