package app.invitation;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import picker.AgencyPicker;

public final class InviteeItemHolder extends ViewHolder {
    public final AgencyPicker binding;
    public final int defaultTextColor;

    public InviteeItemHolder(AgencyPicker agencyPicker) {
        super((FrameLayout) agencyPicker.root);
        this.binding = agencyPicker;
        // Captured at creation so a recolored label can be restored to the original color when the
        // view is reused.
        this.defaultTextColor = ((TextView) agencyPicker.label).getCurrentTextColor();
    }
}
