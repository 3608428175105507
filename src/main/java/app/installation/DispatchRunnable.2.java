/*
 * Runs one of several actions on a target whose type is set by the kind. Kind 0 executes an
 * InstallationsService. Kind 1 lays out a fast-scroll track, thumb and popup label inside the
 * controller's view. Kind 2 may send pause and stop lifecycle events. Kinds 6 to 8 hand the target
 * to a method of its own type, and every other kind requests a layout of a CustomView. A target of
 * the wrong type for its kind fails with a ClassCastException at the cast.
 */
package app.installation;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.C_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.t_2;
import androidx.recyclerview.widget.RecyclerView;

import app.scroll.PopupTextSource;
import app.scroll.RecyclerScrollHelper;
import app.scroll.ScrollBarController;
import app.util.MathUtil;
import app.view.CustomView;

import com.yandex.mobile.ads.impl.d3_2;
import com.yandex.mobile.ads.impl.q9;

import java.util.Objects;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
       switch (this.kind) {
            case 0:
                ((InstallationsService) target).execute();
                return;
            case 1: {
                ScrollBarController controller = (ScrollBarController) target;
                controller.refresh();
                View trackView = controller.trackView;
                // The values 0 and 4 are View.VISIBLE and View.INVISIBLE, so the track and thumb
                // keep their space while hidden.
                trackView.setVisibility(controller.showScrollbar ? 0 : 4);
                View thumbView = controller.thumbView;
                thumbView.setVisibility(controller.showScrollbar ? 0 : 4);
                boolean showScrollbar = controller.showScrollbar;
                AppCompatTextView textView = controller.popupView;
                // With the scrollbar off, the popup is hidden as well and nothing is laid out.
                if (!showScrollbar) {
                    textView.setVisibility(4);
                    return;
                }
                View view = controller.view;
                int layoutDirection = view.getLayoutDirection();
                trackView.setLayoutDirection(layoutDirection);
                thumbView.setLayoutDirection(layoutDirection);
                textView.setLayoutDirection(layoutDirection);
                // Direction 1 is View.LAYOUT_DIRECTION_RTL; the host's direction was copied to the
                // three children so they mirror with it.
                boolean isRtl = layoutDirection == 1;
                int width = view.getWidth();
                int height = view.getHeight();
                Rect padding = controller.getPadding();
                int trackWidth = controller.trackWidth;
                // In RTL the track sits against the left padding; otherwise its right edge meets
                // the right padding. For example, width 1080, right padding 0 and trackWidth 24
                // give a left edge of 1056.
                int trackLeft = isRtl ? padding.left : (width - padding.right) - trackWidth;
                int trackTop = padding.top;
                // The bottom is held at no less than trackTop, so a view shorter than its padding
                // gets a zero-height track rather than a negative one.
                controller.layoutView(trackView, trackLeft, trackTop, trackLeft + trackWidth, Math.max(height - padding.bottom, trackTop));
                int thumbWidth = controller.thumbWidth;
                int thumbLeft = isRtl ? padding.left : (width - padding.right) - thumbWidth;
                int thumbTop = padding.top + controller.thumbOffset;
                int thumbHeight = controller.thumbHeight;
                controller.layoutView(thumbView, thumbLeft, thumbTop, thumbLeft + thumbWidth, thumbTop + thumbHeight);
                RecyclerScrollHelper helper = (RecyclerScrollHelper) controller.helper;
                PopupTextSource textSource = helper.popupTextSource;
                RecyclerView recyclerView = helper.recyclerView;
                // The helper's own text source wins; the adapter is used only when it implements
                // PopupTextSource.
                if (textSource == null) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PopupTextSource) {
                        textSource = (PopupTextSource) adapter;
                    }
                }
                String popupText;
                if (textSource != null) {
                    int position = -1;
                    // Position stays -1 when the list has no children or no layout manager, and
                    // then no popup text is shown; getPopupText takes no position, so the index
                    // only gates the call.
                    if (recyclerView.getChildCount() != 0) {
                        View firstChild = recyclerView.getChildAt(0);
                        if (helper.getLayoutManager() != null) {
                            position = RecyclerView.p_2.X(firstChild);
                        }
                    }
                    popupText = position != -1 ? textSource.getPopupText() : null;
                } else {
                    popupText = null;
                }
                boolean hasText = !TextUtils.isEmpty(popupText);
                textView.setVisibility(hasText ? 0 : 4);
                if (!hasText) {
                    return;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                // The label is measured again only when its text changes. The width and height
                // specs subtract the padding, the margins and, for the width, the thumb width as
                // space already used.
                if (!Objects.equals(textView.getText(), popupText)) {
                    textView.setText(popupText);
                    textView.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), padding.left + padding.right + thumbWidth + layoutParams.leftMargin + layoutParams.rightMargin, layoutParams.width), ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), padding.top + padding.bottom + layoutParams.topMargin + layoutParams.bottomMargin, layoutParams.height));
                }
                int measuredWidth = textView.getMeasuredWidth();
                int measuredHeight = textView.getMeasuredHeight();
                // The popup sits beside the thumb. For example, with width 1080, right padding 0,
                // thumb 24, right margin 8 and measured width 200, it starts at 1080 - 24 - 8 -
                // 200 = 848.
                int popupLeft = isRtl ? padding.left + thumbWidth + layoutParams.leftMargin : ((width - padding.right) - thumbWidth) - layoutParams.rightMargin - measuredWidth;
                int gravity = layoutParams.gravity;
                // the horizontal gravity picks the popup's anchor point
                int popupAnchor = 0;
                // Masking with 7 keeps the horizontal gravity: 1 (centre) anchors at half the
                // popup's height, 5 (right) at its full height, and anything else at its top.
                int horizontalGravity = gravity & 7;
                if (horizontalGravity != 1) {
                    if (horizontalGravity == 5) {
                        popupAnchor = measuredHeight;
                    }
                } else {
                    popupAnchor = measuredHeight / 2;
                }
                // the vertical gravity picks the thumb's anchor point
                int verticalGravity = gravity & 112;
                int thumbAnchor;
                // Masking with 112 keeps the vertical gravity: 16 (centre) takes the middle of the
                // thumb's padded content, 80 (bottom) takes the edge above its bottom padding, and
                // anything else takes its top padding. For example, thumbHeight 48 with paddings 4
                // and 4 gives 4 + 40 / 2 = 24.
                if (verticalGravity == 16) {
                    int paddingTop = thumbView.getPaddingTop();
                    thumbAnchor = paddingTop + (thumbHeight - paddingTop - thumbView.getPaddingBottom()) / 2;
                } else if (verticalGravity == 80) {
                    thumbAnchor = thumbHeight - thumbView.getPaddingBottom();
                } else {
                    thumbAnchor = thumbView.getPaddingTop();
                }
                // The anchors line up the popup with the thumb, and the bounds passed keep it
                // between the top padding plus margin and the bottom padding minus margin minus
                // its height. For example, thumbTop 10, thumbAnchor 24 and popupAnchor 0 give 34.
                int popupTop = MathUtil.clamp(thumbTop + thumbAnchor - popupAnchor, padding.top + layoutParams.topMargin, (height - padding.bottom) - layoutParams.bottomMargin - measuredHeight);
                controller.layoutView(textView, popupLeft, popupTop, popupLeft + measuredWidth, popupTop + measuredHeight);
                return;
            }
            case 2: {
                C_2 owner = (C_2) target;
                int counter = owner.d;
                t_2 registry = owner.h;
                // The d check comes first, so that when d and c are both zero, one run sends
                // ON_PAUSE to h.f and sets e, and then sends ON_STOP and sets f.
                if (counter == 0) {
                    owner.e = true;
                    registry.f(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.c == 0 && owner.e) {
                    registry.f(Lifecycle.Event.ON_STOP);
                    owner.f = true;
                    return;
                }
                return;
            }
            // These three kinds only pass the target to a method of its own type; kinds 3 to 5
            // fall to the default branch, which needs a CustomView.
            case 6:
                com.applovin.exoplayer2.ui.d_2.b((com.applovin.exoplayer2.ui.d_2) target);
                return;
            case 7:
                ((d3_2) target).b();
                return;
            case 8:
                q9.c((q9.a_2) target);
                return;
            default:
                ((CustomView) target).requestLayout();
                return;
        }
    }
}
