package app.logtable;

import app.voice.room.ActionFunction1;

/**
 * Wraps the listener so it can be added to the picker's G0 list.
 */
public final class DateRangeHolder {
    public final ActionFunction1 listener;

    public DateRangeHolder(ActionFunction1 listener) {
        this.listener = listener;
    }
}
