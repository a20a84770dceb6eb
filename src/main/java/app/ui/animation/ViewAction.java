/*
 * Applies one small view change picked by an integer code, so a single Runnable class can be
 * posted for many UI steps. The view and the code are fixed at construction and read again on each
 * run.
 */
package app.ui.animation;
import androidx.core.view.ViewCompat;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;

import app.ui.loading.LoadingOverlayHelper;

import com.solvifen.app.feature.support.SupportChatActivity;

import java.util.WeakHashMap;

public final class ViewAction implements Runnable {
    public final View view;
    public final int action;

    public ViewAction(
            View view, int action
    ) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        // Codes 0 to 14 each pick an action; any other value, negatives included, clears focus.
        switch (action) {
            case 0 -> {
                view.setVisibility(View.GONE);
                // Alpha goes back to 1 while the view is hidden, so it is opaque when next shown.
                view.setAlpha(1.0f);
            }
            case 1 -> view.setVisibility(View.VISIBLE);
            // Codes 2, 10 and 11 all return scale to 1 and differ only in duration (120, 140 and
            // 130 ms) and interpolator.
            case 2 -> view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            case 3 -> {
                // Codes 3, 4 and 5 act only on a view that is visible now; invisible or gone views
                // are left alone.
                if (view.getVisibility() == View.VISIBLE) view.bringToFront();
            }
            case 4 -> {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setClickable(false);
                    view.setFocusable(false);
                }
            }
            case 5 -> {
                if (view.getVisibility() == View.VISIBLE) {
                    LoadingOverlayHelper.INSTANCE.hideLoading(view);
                }
            }
            // Codes 6 and 9 both request the soft keyboard for this view, one with the implicit
            // flag and one with no flags.
            case 6 -> view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            case 7 -> {
                view.setVisibility(View.GONE);
                view.setTranslationX(0.0f);
            }
            case 8 -> view.setEnabled(true);
            case 9 -> ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
            case 10 -> view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140L).start();
            case 11 -> view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(130L).setInterpolator(new OvershootInterpolator(2.5f)).start();
            case 12 -> {
                // Codes 12 and 14 both ask for window insets to be dispatched to the view again.
                androidx.core.view.ViewCompat.requestApplyInsets(view);
            }
            case 13 -> view.setVisibility(View.GONE);
            case 14 -> {
                int cancellationStateValue = SupportChatActivity.initialValue;
                androidx.core.view.ViewCompat.requestApplyInsets(view);
            }
            default -> view.clearFocus();
        }
    }
}
