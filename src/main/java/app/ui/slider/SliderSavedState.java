/*
 * Carries a slider's value, its range, its list of values and its enabled flag through view state
 * save and restore as a Parcelable, with CREATOR building instances.
 */
package app.ui.slider;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.parcel.ParcelCreator;

import java.util.ArrayList;

public final class SliderSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<SliderSavedState> CREATOR = new ParcelCreator(16);
    public boolean enabled;
    public float value;
    public float valueFrom;
    public ArrayList values;
    public float valueTo;

    public SliderSavedState(Parcel parcel) {
        super(parcel);
    }

    public SliderSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override // android.view.AbsSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Field order here is the wire format: value, valueFrom, values, valueTo, then enabled as
        // a one-element boolean array; whatever reads the parcel must use the same order.
        parcel.writeFloat(this.value);
        parcel.writeFloat(this.valueFrom);
        parcel.writeList(this.values);
        parcel.writeFloat(this.valueTo);
        parcel.writeBooleanArray(new boolean[]{this.enabled});
    }
}
