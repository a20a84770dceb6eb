/*
 * Exposes each thumb of a multi-value Slider to accessibility services as a virtual view,
 * identified by its index in getValues. Hit testing and node bounds both fill one reused Rect
 * through computeThumbBounds, so these calls must not overlap on different threads. Actions either
 * move a thumb by a step or set it to an exact value; on success the slider is notified, redrawn
 * and the virtual view refreshed.
 */
package app.ui.slider;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import app.a11y.VirtualViewHelper;

import app.nodeinfo.NodeAction;
import app.nodeinfo.NodeInfoWrapper;

import app.util5.PathParser;

import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.List;

public final class SliderAccessibilityHelper extends VirtualViewHelper {
    /**
     * Scratch rectangle reused by findVirtualViewAt and populateVirtualViewNode instead of a new
     * Rect on each call.
     */
    public final Rect bounds;
    public final Slider slider;

    public SliderAccessibilityHelper(Slider slider) {
        super(slider);
        this.bounds = new Rect();
        this.slider = slider;
    }

    @Override // app.a11y.VirtualViewHelper
    public final int findVirtualViewAt(float f, float f2) {
        int i = 0;
        while (true) {
            Slider slider = this.slider;
            if (i < slider.getValues().size()) {
                Rect rect = this.bounds;
                slider.computeThumbBounds(i, rect);
                // Coordinates are truncated to int; the first thumb whose bounds contain the point
                // wins, and -1 means no thumb was hit.
                if (rect.contains((int) f, (int) f2)) {
                    return i;
                }
                i++;
            } else {
                return -1;
            }
        }
    }

    @Override // app.a11y.VirtualViewHelper
    public final void collectVirtualViews(ArrayList arrayList) {
        for (int i = 0; i < this.slider.getValues().size(); i++) {
            arrayList.add(Integer.valueOf(i));
        }
    }

    @Override // app.a11y.VirtualViewHelper
    public final boolean performVirtualViewAction(int i, int i2, Bundle bundle) {
        Slider slider = this.slider;
        if (slider.isEnabled()) {
            float f = 0.0f;
            // 4096 and 8192 are the standard scroll-forward and scroll-backward action ids; any
            // other id goes to the set-progress check.
            if (i2 != 4096 && i2 != 8192) {
                // Set-progress needs a bundle carrying the progress value; i selects which thumb
                // is replaced, and a false from setThumbValue leaves the result false.
                if (i2 == 16908349 && bundle != null && bundle.containsKey("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE") && slider.setThumbValue(bundle.getFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE"), i)) {
                    slider.afterValueChanged();
                    slider.postInvalidate();
                    refreshVirtualView(i, 0);
                    return true;
                }
            } else {
                // A zero step size means continuous, so 1 is used. A range of at most 20 steps
                // moves one step; otherwise the move is about a twentieth of the range, rounded to
                // whole steps. For example, range 0..100 with step 0 gives 100 steps and
                // round(5)*1 = 5; with step 10 it gives 10 steps, so the move is 10.
                float f2 = slider.stepSize;
                if (f2 == 0.0f) {
                    f2 = 1.0f;
                }
                float f3 = (slider.valueTo - slider.valueFrom) / f2;
                if (f3 <= 20) {
                    f = f2;
                } else {
                    f = Math.round(f3 / 20) * f2;
                }
                if (i2 == 8192) {
                    f = -f;
                }
                // In right-to-left layout the direction flips, so a backward action in RTL raises
                // the value.
                if (slider.isRtl()) {
                    f = -f;
                }
                // The new value is clamped to valueFrom..valueTo before setThumbValue is called.
                if (slider.setThumbValue(PathParser.clampFloat(((Float) slider.getValues().get(i)).floatValue() + f, slider.getValueFrom(), slider.getValueTo()), i)) {
                    slider.afterValueChanged();
                    slider.postInvalidate();
                    refreshVirtualView(i, 0);
                    return true;
                }
            }
        }
        // Disabled sliders and unhandled actions report false.
        return false;
    }

    @Override // app.a11y.VirtualViewHelper
    public final void populateVirtualViewNode(int i, NodeInfoWrapper node) {
        String string;
        node.addAction(NodeAction.SET_PROGRESS);
        Slider slider = this.slider;
        List<Float> values = slider.getValues();
        float f = ((Float) values.get(i)).floatValue();
        float valueFrom = slider.getValueFrom();
        float valueTo = slider.getValueTo();
        // Scroll actions are offered only while the slider is enabled and only in a direction with
        // room: a thumb at valueFrom gets no backward action, and one at valueTo gets no forward
        // action.
        if (slider.isEnabled()) {
            if (f > valueFrom) {
                node.addActionId(8192);
            }
            if (f < valueTo) {
                node.addActionId(4096);
            }
        }
        // Range type 1 is the float range type, carrying the min, the max and the current value.
        AccessibilityNodeInfo.RangeInfo obtain = AccessibilityNodeInfo.RangeInfo.obtain(1, valueFrom, valueTo, f);
        AccessibilityNodeInfo accessibilityNodeInfo = node.info;
        accessibilityNodeInfo.setRangeInfo(obtain);
        // The SeekBar class name makes services treat each thumb node like a platform seek bar.
        node.setClassName(SeekBar.class.getName());
        StringBuilder sb = new StringBuilder();
        if (slider.getContentDescription() != null) {
            sb.append(slider.getContentDescription());
            sb.append(",");
        }
        // Whole numbers print without decimals, e.g. 3.0 as "3"; others print two decimals, e.g.
        // 2.5 as "2.50".
        String f2 = String.format((int) f == f ? "%.0f" : "%.2f", Float.valueOf(f));
        String string2 = slider.getContext().getString(2131888218);
        // With more than one thumb the default label is replaced: the last index and index 0 each
        // get their own string, and middle thumbs get an empty label.
        if (values.size() > 1) {
            if (i == slider.getValues().size() - 1) {
                string = slider.getContext().getString(2131888216);
            } else if (i == 0) {
                string = slider.getContext().getString(2131888217);
            } else {
                string = "";
            }
            string2 = string;
        }
        // The text is the optional description and a comma, then the label, a comma and the
        // formatted value.
        sb.append(string2 + ", " + f2);
        node.setContentDescription(sb.toString());
        Rect rect = this.bounds;
        // Bounds are recomputed into the shared Rect before being handed to the node.
        slider.computeThumbBounds(i, rect);
        node.setBounds(rect);
    }
}
