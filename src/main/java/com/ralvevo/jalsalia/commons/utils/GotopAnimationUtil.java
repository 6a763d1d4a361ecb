/*
 * Moves a view along its "y" property with an h_2 returned by J from the view, the property name
 * and one or two float values. The public overloads mostly fill in defaults and hand off to a few
 * workers: popInAnimation(View, float, listener), popOutAnimation(View, float, listener, float),
 * popInAnimationForDetail, popOutAnimationForDetail and popOutAnimationForFavour, plus the
 * standalone popInAnimationWithGotoNativeBtn. Targets come from the view's getTop() plus its
 * height or dimension resources read through the CommonsConfig application, so they are in pixels.
 * Each worker returns without animating on a null view. All except popOutAnimationForDetail pass a
 * forwarding a_2.a_3 wrapper to a() only when a listener is given, before calling F().
 */
package com.ralvevo.jalsalia.commons.utils;

import android.view.View;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import f6.a_2;
import f6.h_2;

public class GotopAnimationUtil {


    /**
     * Ends at the view's own getTop(). This overload reads the view before the worker's null
     * check, so a null view throws here instead of being ignored.
     */
    public static void popInAnimation(View gotopLayout) {
        popInAnimation(gotopLayout, gotopLayout.getTop(), null);
    }

    /**
     * A viewHeight of 0 makes the target exactly getTop(). The worker also sets the view VISIBLE
     * first.
     */
    public static void popInAnimationForDetail(View gotopLayout) {
        popInAnimationForDetail(gotopLayout, 0, null);
    }

    public static void popInAnimationWithGotoNativeBtn(final View gotoNativeBtn,
                                                       final a_2.a_3 listener) {
        if (gotoNativeBtn == null)
            return;

        // The target y is getTop() plus gotop_width plus gotop_margin_bottom. For example, a top
        // of 1000 px with both dimensions at 48 px gives 1096.
        h_2 objectAnimator = h_2.J(gotoNativeBtn, "y",
               gotoNativeBtn.getTop()+ CommonsConfig.getInstance().getApp().getResources().getDimension(R.dimen.gotop_width)
                       + CommonsConfig.getInstance().getApp().getResources().getDimension(R.dimen.gotop_margin_bottom));
        // The plain pop-in and pop-out workers also pass 300 to z, while the detail and favour
        // variants pass 500.
        objectAnimator.z(300);
        // The listener is attached before F(); a null listener only skips the forwarding below.
        if (listener == null) {
            objectAnimator.F();
            return;
        }
        // This wrapper only forwards callbacks. No visibility changes here, unlike
        // popOutAnimationForDetail.
        objectAnimator.a(new a_2.a_3() {

            @Override
            public void onAnimationStart(a_2 animator) {
                listener.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(a_2 animator) {
                listener.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(a_2 animator) {
                listener.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(a_2 animator) {
                listener.onAnimationCancel(animator);
            }
        });
        objectAnimator.F();
    }

    public static void popOutAnimation(View gotopLayout) {
        popOutAnimation(gotopLayout, null);
    }

    /**
     * Even with no listener, the detail worker hides the view when the animation ends or is
     * cancelled.
     */
    public static void popOutAnimationForDetail(View gotopLayout) {
        popOutAnimationForDetail(gotopLayout, null);
    }

    public static void popOutAnimationForFavour(View gotopLayout) {
        // This delegates to the favour variant, so the offset is favor_pagetab_height.
        // With its null listener the view also stays visible.
        popOutAnimationForFavour(gotopLayout, null);
    }

    public static void popInAnimationForDetail(View gotopLayout, int viewHeight) {
        popInAnimationForDetail(gotopLayout, viewHeight, null);
    }

    /**
     * 向下移出
     */
    public static void popOutAnimation(View gotopLayout, a_2.a_3 animatorListener) {
        // Float.MAX_VALUE is the sentinel for no start value, so only the end position reaches J.
        popOutAnimation(gotopLayout, animatorListener, Float.MAX_VALUE);
    }

    /**
     * 向下移出，结束或取消时隐藏
     *
     * @param listener
     */
    public static void popOutAnimationForDetail(final View gotopLayout, final a_2.a_3 listener) {
        if (gotopLayout == null)
            return;

        // The target sits below the view's bottom edge by gotop_margin_bottom_for_detail. For
        // example, top 1000, height 120 and a 40 px margin give 1160.
        h_2 objectAnimator = h_2.J(gotopLayout, "y",
                gotopLayout.getTop()
                        + gotopLayout.getHeight()
                        + CommonsConfig.getInstance()
                        .getApp().getResources()
                        .getDimension(R.dimen.gotop_margin_bottom_for_detail));
        objectAnimator.z(500);
        // The view is set GONE inside this wrapper, which is attached with or without a listener.
        objectAnimator.a(new a_2.a_3() {

            @Override
            public void onAnimationStart(a_2 animator) {
                if (listener != null)
                    listener.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(a_2 animator) {
                if (listener != null)
                    listener.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(a_2 animator) {
                if (listener != null)
                    listener.onAnimationEnd(animator);
                // The caller's onAnimationEnd runs before the view is set GONE.
                // popInAnimationForDetail is what sets it back to VISIBLE.
                gotopLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(a_2 animator) {
                if (listener != null)
                    listener.onAnimationCancel(animator);
                // A cancelled animation hides the view too, so it does not stay visible part way
                // through its move.
                gotopLayout.setVisibility(View.GONE);
            }
        });
        objectAnimator.F();
    }

    public static void popOutAnimationForFavour(
            final View gotopLayout, final a_2.a_3 listener) {
        if (gotopLayout == null)
            return;

        // Same offset scheme as the detail target but using favor_pagetab_height, and the view is
        // never hidden here.
        h_2 objectAnimator = h_2.J(gotopLayout, "y", gotopLayout.getTop()
                + gotopLayout.getHeight()
                + CommonsConfig.getInstance().getApp().getResources()
                .getDimension(R.dimen.favor_pagetab_height));
        objectAnimator.z(500);
        if (listener == null) {
            objectAnimator.F();
            return;
        }
        objectAnimator.a(new a_2.a_3() {

            @Override
            public void onAnimationStart(a_2 animator) {
                listener.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(a_2 animator) {
                listener.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(a_2 animator) {
                listener.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(a_2 animator) {
                listener.onAnimationCancel(animator);
            }
        });
        objectAnimator.F();
    }

    public static void popInAnimation(View gotopLayout,
                                      a_2.a_3 animatorListener) {
        // Like the single-argument overload, this reads getTop() before any null check.
        popInAnimation(gotopLayout, gotopLayout.getTop(), animatorListener);
    }

    public static void popInAnimationForDetail(final View gotopLayout, final int viewHeight,
                                               final a_2.a_3 listener) {
        if (gotopLayout == null)
            return;
        // Visibility is restored before the h_2 is made, so a view hidden by
        // popOutAnimationForDetail shows again as it moves back.
        gotopLayout.setVisibility(View.VISIBLE);
        // viewHeight shifts the target from getTop(). A negative value would place it above the
        // view's laid-out top.
        h_2 objectAnimator = h_2.J(gotopLayout, "y", gotopLayout.getTop()
                + viewHeight);
        objectAnimator.z(500);
        if (listener == null) {
            objectAnimator.F();
            return;
        }
        objectAnimator.a(new a_2.a_3() {

            @Override
            public void onAnimationStart(a_2 animator) {
                listener.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(a_2 animator) {
                listener.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(a_2 animator) {
                listener.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(a_2 animator) {
                listener.onAnimationCancel(animator);
            }
        });
        objectAnimator.F();
    }

    public static void popOutAnimation(View gotopLayout,
                                       a_2.a_3 animatorListener, float y) {

        // The end position is computed here as getTop() + gotop_width + gotop_margin_bottom. The
        // caller's y goes on as the worker's startY, so it is the starting position, and
        // Float.MAX_VALUE means none.
        popOutAnimation(gotopLayout, gotopLayout.getTop()
                        + CommonsConfig
                        .getInstance()
                        .getApp().getResources()
                        .getDimension(R.dimen.gotop_width)
                        + CommonsConfig
                        .getInstance()
                        .getApp().getResources()
                        .getDimension(R.dimen.gotop_margin_bottom),
                animatorListener,
                y);
    }

    public static void popInAnimation(View mGotopLayout, float y) {
        popInAnimation(mGotopLayout, y, null);
    }

    public static void popInAnimation(
            View gotopLayout, float y, final a_2.a_3 listener) {
        if (gotopLayout == null)
            return;

        // Only the end value y is passed to J here.
        h_2 objectAnimator = h_2.J(gotopLayout,
                "y", y);
        objectAnimator.z(300);
        if (listener == null) {
            objectAnimator.F();
            return;
        }
        objectAnimator.a(new a_2.a_3() {

            @Override
            public void onAnimationStart(a_2 animator) {
                listener.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(a_2 animator) {
                listener.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(a_2 animator) {
                listener.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(a_2 animator) {
                listener.onAnimationCancel(animator);
            }
        });
        objectAnimator.F();
    }

    public static void popOutAnimation(View gotopLayout, float y,
                                       a_2.a_3 animatorListener) {
        // Float.MAX_VALUE again stands for no start value.
        popOutAnimation(gotopLayout, y, animatorListener, Float.MAX_VALUE);
    }

    public static void popOutAnimation(final View gotopLayout,
                                        float y, final a_2.a_3 listener, float startY) {
        if (gotopLayout == null)
            return;

        h_2 objectAnimator = null;
        // This is an exact comparison with the sentinel. Any other startY, such as 800 with y
        // 1000, goes to J as both values, 800 then 1000.
        if (startY == Float.MAX_VALUE) {
            objectAnimator = h_2.J(gotopLayout, "y", y);
        } else {
            objectAnimator = h_2
                    .J(gotopLayout, "y", startY, y);
        }
        objectAnimator.z(300);
        if (listener == null) {
            objectAnimator.F();
            return;
        }
        objectAnimator.a(new a_2.a_3() {

            @Override
            public void onAnimationStart(a_2 animator) {
                listener.onAnimationStart(animator);
            }

            @Override
            public void onAnimationRepeat(a_2 animator) {
                listener.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationEnd(a_2 animator) {
                listener.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(a_2 animator) {
                listener.onAnimationCancel(animator);
            }
        });
        objectAnimator.F();
    }

}
