/*
 * Row holder for an invitee that keeps its binding and records the nickname text's color once, at
 * construction, before any binding can change it.
 */
package app.invitation;


import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import app.ui.rows.AgencyPicker;

public final class InviteeItemHolder extends ViewHolder {
    public final AgencyPicker binding;
    public final int defaultTextColor;

    public InviteeItemHolder(AgencyPicker agencyPicker) {
        super(agencyPicker.root);
        this.binding = agencyPicker;
        this.defaultTextColor = agencyPicker.nicknameText.getCurrentTextColor();
    }
}
