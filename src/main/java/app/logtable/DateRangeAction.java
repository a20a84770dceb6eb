package app.logtable;

import app.voice.room.ActionFunction1;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;

/**
 * Kind 0 selects the all-time range; any other kind opens a date picker.
 */
public final class DateRangeAction implements kotlin.jvm.functions.Function0 {
    public final RangeFragment fragment;
    public final int kind;

    public DateRangeAction(RangeFragment rangeFragment, int kind) {
        this.kind = kind;
        this.fragment = rangeFragment;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                // The listener is optional; the sheet is dismissed whether or not a listener is
                // set.
                AllTimeRange allTimeRange = AllTimeRange.INSTANCE;
                RangeFragment rangeFragment = this.fragment;
                ActionFunction1 function1 = rangeFragment.getOnRangeSelected();
                if (function1 != null) {
                    function1.invoke(allTimeRange);
                }
                rangeFragment.dismiss();
                return kotlin.Unit.INSTANCE;
            default:
                RangeFragment host = this.fragment;
                // Dates from Long.MIN_VALUE on are valid; the builder opens on the selected month
                // when it is in bounds, else on the current month if that fits.
                CalendarConstraints constraints = new CalendarConstraints.Builder()
                        .setValidator(DateValidatorPointForward.from(Long.MIN_VALUE))
                        .build();
                MaterialDatePicker picker = MaterialDatePicker.Builder.dateRangePicker()
                        .setCalendarConstraints(constraints)
                        .setTitleText(2131887702)
                        .build();
                // Kind 11 is passed to ActionFunction1 to select its handler for the picked dates.
                ActionFunction1 onPicked = new ActionFunction1(host, 11);
                DateRangeHolder holder = new DateRangeHolder(onPicked);
                picker.addOnPositiveButtonClickListener(holder);
                // The tag lets the fragment manager find this picker again.
                picker.show(host.getChildFragmentManager(), "family_log_range");
                return kotlin.Unit.INSTANCE;
        }
    }
}
