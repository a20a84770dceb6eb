/*
 * Pairs a View with an Integer tag, both held in final fields, with no behavior of its own.
 */
package app.voice.room;

import android.view.View;

public final class ViewTag {
    public final View view;
    public final Integer tag;

    public ViewTag(View view, Integer num) {
        this.view = view;
        this.tag = num;
    }
}
