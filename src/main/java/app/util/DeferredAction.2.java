/*
 * Runnable whose type picks one of three actions: type 0 cancels a future when a dialog listener
 * holds a cancellation result, type 3 passes an AdRequest to RewardedAd.a, and every other type
 * slides a view up into place.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.rewarded.RewardedAd;

import java.util.concurrent.Future;

public final class DeferredAction implements Runnable
{
  public final Object rawObject;
  public final Object object;
  public final int type;

  public DeferredAction(Object object, int type, Object rawObject)
  {
    this.type = type;
    this.object = object;
    this.rawObject = rawObject;
  }

  @Override
  public final void run()
  {
    switch (type)
    {
      case 0:
        DialogCancelListener listener = (DialogCancelListener)object;
        Future future = (futures.ListenableResult)rawObject;
        if (listener.result.value instanceof asyncresult.BaseFuture.Cancellation) future.cancel(true);
        break;
      case 3:
        RewardedAd.a((RewardedAd) object, (AdRequest) rawObject);
        break;
      default:
        // The slide starts one container height down, e.g. a 600-pixel-high rawObject puts the
        // view 600 pixels lower, then eases to 0 after 200 ms over 250 ms.
        float height = ((ViewGroup) rawObject).getHeight();
        View it = ((ViewGroup)object);
        it.setTranslationY(height);
        it.setVisibility(0);
        ViewPropertyAnimator animate = it.animate();
        animate.translationY(0.0F);
        animate.setStartDelay(200);
        animate.setDuration(250);
        animate.setInterpolator(new interpolators.EaseInterpolator());
        animate.setListener(null);
        animate.start();
        break;
    }
  }
}
