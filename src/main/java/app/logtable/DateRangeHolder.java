package app.logtable;

import app.voice.room.ActionFunction1;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

/**
 * Wraps the listener so it can be added to the picker's positive-button listeners: the picked
 * selection goes to it.
 */
public final class DateRangeHolder implements MaterialPickerOnPositiveButtonClickListener {
    public final ActionFunction1 listener;

    public DateRangeHolder(ActionFunction1 listener) {
        this.listener = listener;
    }

    @Override
    public void onPositiveButtonClick(Object selection) {
        listener.invoke(selection);
    }
}
