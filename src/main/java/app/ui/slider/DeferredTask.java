/*
 * Runnable that carries one int and one target object and, when run, applies the int to the target
 * in the way kind selects: a slider accessibility event, a frame run, a listener event, a list
 * scroll, a preferred display mode, showing or hiding init callbacks, or cancelling a
 * notification. The target must have the type its kind casts to, or run throws ClassCastException.
 * Fields are read only when run executes, so a change to value before then takes effect.
 */
package app.ui.slider;

import app.frame.FrameRunnable;

import android.view.Window;
import android.view.WindowManager;

import androidx.work.impl.foreground.SystemForegroundService;

import app.bridge.ViewDelegateHolder;

import app.dispatch4.ReflectUtils;

import app.events.Listener;

import app.init.Callback;

import app.scroll.ScrollHandler;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.androidgamesdk.SwappyDisplayManager;

import java.util.ArrayList;
import java.util.List;

public final class DeferredTask implements Runnable {
    public final int kind;
    /**
     * Not final: a kind 0 task starts at -1, and value can be reassigned before the task runs.
     */
    public int value;
    public final Object widget;

    public DeferredTask(Object obj, int i, int i2) {
        this.kind = i2;
        this.widget = obj;
        this.value = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((SliderView) this.widget).accessibilityHelper.sendEvent(this.value, 4);
                return;
            case 1:
                ((FrameRunnable) this.widget).runFrame(this.value);
                return;
            case 2:
                // The delegate may be unset; a null listener makes this case a no-op.
                Listener listener = (Listener) ((ViewDelegateHolder) this.widget).delegate;
                if (listener != null) {
                    listener.onEvent(this.value);
                    return;
                }
                return;
            case 3:
                ((MaterialCalendar) this.widget).recyclerView.scrollToPosition(this.value);
                return;
            case 4:
                ((ScrollHandler) this.widget).scrollToPosition(this.value);
                return;
            case 5:
                Window window = ((SwappyDisplayManager) this.widget).mActivity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The window attributes are read, edited and written back, because the new mode id
                // only applies once setAttributes is called.
                attributes.preferredDisplayModeId = this.value;
                window.setAttributes(attributes);
                return;
            case 6:
                ArrayList arrayList = (ArrayList) this.widget;
                int size = arrayList.size();
                // A value of 1 calls onShow on every callback in list order; any other value, e.g.
                // 0, calls onHide on each one instead.
                if (this.value != 1) {
                    for (int i = 0; i < size; i++) {
                        ((Callback) arrayList.get(i)).onHide();
                    }
                    return;
                } else {
                    for (int i2 = 0; i2 < size; i2++) {
                        ((Callback) arrayList.get(i2)).onShow();
                    }
                    return;
                }
            // Any kind outside 0 to 6, such as 7, cancels the notification whose id is value.
            default:
                SystemForegroundService systemForegroundService = (SystemForegroundService) this.widget;
                int i3 = this.value;
                systemForegroundService.mNotificationManager.cancel(i3);
                return;
        }
    }

    public DeferredTask(int i, ScrollHandler scrollHandler) {
        this.kind = 4;
        this.value = i;
        this.widget = scrollHandler;
    }

    public DeferredTask(List list, int i, Throwable th) {
        this.kind = 6;
        ReflectUtils.checkNotNull(list, "initCallbacks cannot be null");
        // Copies the list so that later changes to the caller's list do not alter which callbacks
        // run.
        this.widget = new ArrayList(list);
        this.value = i;
    }

    public DeferredTask(SliderView slider) {
        this.kind = 0;
        this.widget = slider;
        // Stays -1 until set; sendEvent receives whatever value holds when the task runs.
        this.value = -1;
    }
}
