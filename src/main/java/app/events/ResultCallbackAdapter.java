package app.events;

import com.bumptech.glide.j_2;

/** Base class whose callback does nothing unless overridden. */
public abstract class ResultCallbackAdapter {

  /**
   * Empty by default, so a subclass overrides it only when it needs the result.
   */
  public void onResult(j_2 task) {}
}
