/*
 * Zero-argument action for the post editor, chosen by index: 0 closes the activity, 1 and 2 both
 * open a media picker, and any other index refreshes the publish button. Every path returns Unit.
 */
package app.dynamic;

import android.content.ActivityNotFoundException;
import android.widget.Toast;

import app.media2.FrameRunnable;

import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import id.ValueHolder;

public final class DynamicCreatePostAction implements Function0<Unit> {
    public final DynamicCreatePostActivity activity;

    public DynamicCreatePostAction(DynamicCreatePostActivity dynamicCreatePostActivity, int i) {
        this.index = i;
        this.activity = dynamicCreatePostActivity;
    }

    public final int index;

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        DynamicCreatePostActivity activity = this.activity;
        switch (this.index) {
            case 0:
                int i = DynamicCreatePostActivity.DEFAULT_ID;
                activity.finish();
                return unit;

            case 1:
            case 2:
                i = DynamicCreatePostActivity.DEFAULT_ID;
                ValueHolder pickers = activity.getMediaPickers();
                // Throws NullPointerException right away if getMediaPickers returned null.
                pickers.getClass();
                // The FrameRunnable built with 0 is tried before the one built with 1.
                Function0[] actions =
                        new Function0[]{
                                new FrameRunnable(pickers, 0),
                                new FrameRunnable(pickers, 1),
                        };
                // Try each picker in turn; the first one that has a handling activity wins.
                for (Function0 action : actions) {
                    // Only ActivityNotFoundException moves on to the next picker; any other
                    // exception leaves invoke.
                    try {
                        action.invoke();
                        return unit;
                    } catch (ActivityNotFoundException e) {
                    }
                }
                // Shown only when every picker failed.
                Toast.makeText(activity, 2131887516, Toast.LENGTH_SHORT).show();
                return unit;

            default:
                i = DynamicCreatePostActivity.DEFAULT_ID;
                // Runs for index 3 and for any other value outside 0 to 2, including negatives.
                activity.updatePublishButton();
                return unit;
        }
    }
}
