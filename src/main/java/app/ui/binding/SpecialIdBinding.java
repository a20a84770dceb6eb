/*
 * Keeps direct references to the privacy settings screen's views so code can read and change its
 * switches, rows and labels without looking them up again. The constructor only stores the 26
 * views it is given and finds nothing itself, so the caller must inflate the layout and look up
 * each view first. getView returns root, which is how the ViewProvider contract exposes the whole
 * screen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.core.ViewProvider;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;

/**
 * Views of the privacy settings screen that its code reads after inflating the layout.
 */
public final class SpecialIdBinding implements ViewProvider {
    /**
     * The outermost view, and the one getView returns, so it is what gets attached or shown.
     */
    public final LinearLayout root;
    public final LinearLayout topBar;
    public final ImageView backButton;
    public final TextView actionButton;
    public final LinearLayout hideOnlineRow;
    public final LinearLayout hideRoomRow;
    public final LinearLayout hideVisitsRow;
    public final LinearLayout linkRow;
    public final LinearLayout mysteriousRow;
    public final SwitchCompat dataConsentSwitch;
    public final SwitchCompat hideOnlineSwitch;
    public final SwitchCompat hideRoomSwitch;
    public final SwitchCompat hideVisitsSwitch;
    /**
     * Unlike the hide switches, this switch and dataConsentSwitch have no matching row field here.
     */
    public final SwitchCompat rankingStealthSwitch;
    public final SwitchCompat mysteriousSwitch;
    public final TextView consentStateText;
    public final TextView hideOnlineSubtitle;
    public final TextView hideOnlineTitle;
    public final TextView hideRoomSubtitle;
    public final TextView hideRoomTitle;
    public final TextView hideVisitsSubtitle;
    public final TextView hideVisitsTitle;
    public final TextView mysteriousSubtitle;
    public final TextView mysteriousTitle;
    public final TextView titleText;
    public final UserIdBadgeView badgeView;

    /**
     * Many neighbouring parameters share a type, such as the six SwitchCompat in a row, so two
     * swapped arguments still compile and bind the wrong view; the argument order must match the
     * field list. No argument is checked, so a null is stored as given.
     */
    public SpecialIdBinding(
            LinearLayout root, LinearLayout topBar, ImageView backButton, TextView actionButton,
            LinearLayout hideOnlineRow, LinearLayout hideRoomRow, LinearLayout hideVisitsRow,
            LinearLayout linkRow, LinearLayout mysteriousRow, SwitchCompat dataConsentSwitch,
            SwitchCompat hideOnlineSwitch, SwitchCompat hideRoomSwitch, SwitchCompat hideVisitsSwitch,
            SwitchCompat rankingStealthSwitch, SwitchCompat mysteriousSwitch, TextView consentStateText,
            TextView hideOnlineSubtitle, TextView hideOnlineTitle, TextView hideRoomSubtitle,
            TextView hideRoomTitle, TextView hideVisitsSubtitle, TextView hideVisitsTitle,
            TextView mysteriousSubtitle, TextView mysteriousTitle, TextView titleText,
            UserIdBadgeView badgeView) {
        this.root = root;
        this.topBar = topBar;
        this.backButton = backButton;
        this.actionButton = actionButton;
        this.hideOnlineRow = hideOnlineRow;
        this.hideRoomRow = hideRoomRow;
        this.hideVisitsRow = hideVisitsRow;
        this.linkRow = linkRow;
        this.mysteriousRow = mysteriousRow;
        // Each field is final and assigned exactly once here, so the binding never points at a
        // different view after construction.
        this.dataConsentSwitch = dataConsentSwitch;
        this.hideOnlineSwitch = hideOnlineSwitch;
        this.hideRoomSwitch = hideRoomSwitch;
        this.hideVisitsSwitch = hideVisitsSwitch;
        this.rankingStealthSwitch = rankingStealthSwitch;
        this.mysteriousSwitch = mysteriousSwitch;
        this.consentStateText = consentStateText;
        this.hideOnlineSubtitle = hideOnlineSubtitle;
        this.hideOnlineTitle = hideOnlineTitle;
        this.hideRoomSubtitle = hideRoomSubtitle;
        this.hideRoomTitle = hideRoomTitle;
        this.hideVisitsSubtitle = hideVisitsSubtitle;
        this.hideVisitsTitle = hideVisitsTitle;
        this.mysteriousSubtitle = mysteriousSubtitle;
        this.mysteriousTitle = mysteriousTitle;
        this.titleText = titleText;
        this.badgeView = badgeView;
    }

    @Override
    public View getView() {
        return root;
    }
}
