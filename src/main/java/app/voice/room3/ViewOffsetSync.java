/*
 * Holds a UI-deps owner for the callback classes in this package, which reach the orchestrators
 * through it. The static helper aligns one view vertically with another using screen coordinates
 * and translationY.
 */
package app.voice.room3;

import android.view.View;
import android.view.ViewParent;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ViewOffsetSync {
    public final LantaRenUiDeps owner;

    public ViewOffsetSync(LantaRenUiDeps lantaRenUiDeps) {
        this.owner = lantaRenUiDeps;
    }

    // Shifts view2 so its top lines up with view's on-screen top, relative to view2's parent (never above it).
    public static void syncTranslationY(View view, View view2) {
        Object m;
        Object m2;
        int[] iArr = new int[2];
        int[] iArr2 = new int[2];
        // Any throwable from the location lookup turns into a failure result, and the method then
        // returns without touching view2.
        try {
            view.getLocationOnScreen(iArr);
            m = Unit.INSTANCE;
        } catch (Throwable th) {
            m = ResultKt.createFailure(th);
        }
        if ((m instanceof Result.Failure ? null : m) == null) {
            return;
        }
        ViewParent parent = view2.getParent();
        // If view2's parent is not a View, there is no frame to measure against, so nothing
        // changes.
        View view3 = parent instanceof View ? (View) parent : null;
        if (view3 == null) {
            return;
        }
        try {
            view3.getLocationOnScreen(iArr2);
            m2 = Unit.INSTANCE;
        } catch (Throwable th2) {
            m2 = ResultKt.createFailure(th2);
        }
        if ((m2 instanceof Result.Failure ? null : m2) == null) {
            return;
        }
        // Example: view at screen y 500, parent at 200 gives 300; with view2.getTop() of 100 the
        // translation is 200. A negative gap is clamped to 0, which places view2 at the parent's
        // top.
        int i = iArr[1] - iArr2[1];
        if (i < 0) {
            i = 0;
        }
        float f = i - view2.getTop();
        // The translation is set only when it changes, so repeated calls with the same layout skip
        // a redundant update.
        if (view2.getTranslationY() != f) {
            view2.setTranslationY(f);
        }
    }
}
