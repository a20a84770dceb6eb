package app.logtable;

import app.voice.room.ActionFunction1;

import android.os.Bundle;

import com.google.android.material.datepicker.a_2;
import com.google.android.material.datepicker.b_2;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.datepicker.l_2;
import com.google.android.material.datepicker.n;
import com.google.android.material.datepicker.u_2;
import com.google.android.material.datepicker.x_2;

import androidx.fragment.app.Fragment;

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
                // The listener is optional; the fragment's c0 runs whether or not a listener is
                // set.
                AllTimeRange allTimeRange = AllTimeRange.INSTANCE;
                RangeFragment rangeFragment = this.fragment;
                ActionFunction1 function1 = rangeFragment.onRangeSelected;
                if (function1 != null) {
                    function1.invoke(allTimeRange);
                }
                rangeFragment.c0();
                return kotlin.Unit.INSTANCE;
            default:
                Fragment host = this.fragment;
                u_2 selector = new u_2();
                // Bounds come from the builder's static defaults; the c_2 validator is given
                // Long.MIN_VALUE as its lower limit.
                a_2 constraintsBuilder = new a_2();
                constraintsBuilder.a = a_2.f;
                constraintsBuilder.b = a_2.g;
                constraintsBuilder.e = new c_2(Long.MIN_VALUE);
                b_2 constraints = constraintsBuilder.a();
                // Only computed when the constraints carry no opening month yet; an existing value
                // is kept.
                if (constraints.d == null) {
                    // Open on the selected month when it is in bounds, else on the current month if that fits.
                    boolean isEmpty = selector.v().isEmpty();
                    n endMonth = constraints.b;
                    n openAt = constraints.a;
                    n candidate;
                    // Falls back when the selection is empty or its first month lies before the
                    // start or after the end.
                    if (isEmpty || (candidate = n.w((Long) selector.v().iterator().next())).o(openAt) < 0 || candidate.o(endMonth) > 0) {
                        candidate = new n(x_2.d());
                        // If the current month is also out of bounds, the start month stays as the
                        // opening month.
                        if (candidate.o(openAt) >= 0 && candidate.o(endMonth) <= 0) {
                            openAt = candidate;
                        }
                    } else {
                        openAt = candidate;
                    }
                    constraints.d = openAt;
                }
                l_2 picker = new l_2<>();
                Bundle bundle = new Bundle();
                // Zero and null entries leave the picker to use its own defaults for theme, text
                // and input mode.
                bundle.putInt("OVERRIDE_THEME_RES_ID", 0);
                bundle.putParcelable("DATE_SELECTOR_KEY", selector);
                bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
                bundle.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
                bundle.putInt("TITLE_TEXT_RES_ID_KEY", 2131887702);
                bundle.putCharSequence("TITLE_TEXT_KEY", null);
                bundle.putInt("INPUT_MODE_KEY", 0);
                bundle.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                bundle.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
                bundle.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
                bundle.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
                bundle.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
                bundle.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
                bundle.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
                bundle.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
                picker.Z(bundle);
                // Kind 11 is passed to ActionFunction1 to select its handler for the picked dates.
                ActionFunction1 onPicked = new ActionFunction1(host, 11);
                DateRangeHolder holder = new DateRangeHolder(onPicked);
                picker.G0.add(holder);
                // The tag lets the fragment manager find this picker again.
                picker.j0(host.m(), "family_log_range");
                return kotlin.Unit.INSTANCE;
        }
    }
}
