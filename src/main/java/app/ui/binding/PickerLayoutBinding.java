/*
 * Holds the friend picker sheet's widgets as public final fields, so dialog code can reach each
 * widget by name without repeating lookups. The constructor only stores its arguments, with no
 * lookup or validation, so each field is whatever the caller passed, null included. getView hands
 * the root to ViewProvider users, and nothing changes after construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.core.ViewProvider;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;

/**
 * The friend picker sheet (layout dialog_friend_picker): search page (search bar, list, confirm
 * button) and the confirm page for the picked user (info panel). FriendPickerDialog builds it from
 * the layout's views in id order; rootFrame is the root itself.
 */
public final class PickerLayoutBinding implements ViewProvider {
    /**
     * getView returns this field, so it is the view that ViewProvider callers receive.
     */
    public final FrameLayout root;
    public final ImageView avatarImage;
    public final ImageView avatarView;
    public final ImageView clearButton;
    /**
     * This is a FrameLayout rather than a Button, so any click listener or enabled state must be
     * set on this container itself.
     */
    public final FrameLayout confirmButton;
    public final ImageView closeButton;
    public final TextView actionLabel;
    public final UserIdBadgeView userBadge;
    public final TextView confirmText;
    public final TextView countView;
    public final LinearLayout countRow;
    public final TextView footerText;
    public final TextView friendsHint;
    public final LinearLayout infoPanel;
    public final TextView infoButton;
    public final LinearLayout infoRows;
    public final TextView linkButton;
    public final FrameLayout headerContainer;
    public final TextView nameText;
    public final LinearLayout mainPanel;
    public final TextView noticeText;
    public final TextView sheetTitle;
    /**
     * The constructor attaches no adapter, so rows appear only after the caller sets one.
     */
    public final RecyclerView listView;
    public final LinearLayout pasteRow;
    public final ImageView iconButton;
    public final TextView subtitleView;
    public final LinearLayout searchBar;
    public final LinearLayout actionRow;
    /**
     * Because this field holds the root, hiding or resizing it acts on the whole sheet, not on one
     * child frame.
     */
    public final FrameLayout rootFrame;
    public final EditText editText;
    public final LinearLayout searchRow;
    public final TextView titleView;

    /**
     * Takes thirty-two positional parameters in field order. Many share a type, so swapping two
     * TextViews such as confirmText and countView, or two LinearLayouts, still compiles and
     * silently binds each field to the wrong widget.
     */
    public PickerLayoutBinding(FrameLayout root, ImageView avatarImage, ImageView avatarView, ImageView clearButton, FrameLayout confirmButton, ImageView closeButton, TextView actionLabel, UserIdBadgeView userBadge, TextView confirmText, TextView countView, LinearLayout countRow, TextView footerText, TextView friendsHint, LinearLayout infoPanel, TextView infoButton, LinearLayout infoRows, TextView linkButton, FrameLayout headerContainer, TextView nameText, LinearLayout mainPanel, TextView noticeText, TextView sheetTitle, RecyclerView listView, LinearLayout pasteRow, ImageView iconButton, TextView subtitleView, LinearLayout searchBar, LinearLayout actionRow, FrameLayout rootFrame, EditText editText, LinearLayout searchRow, TextView titleView) {
        this.root = root;
        this.avatarImage = avatarImage;
        this.avatarView = avatarView;
        this.clearButton = clearButton;
        this.confirmButton = confirmButton;
        this.closeButton = closeButton;
        this.actionLabel = actionLabel;
        this.userBadge = userBadge;
        this.confirmText = confirmText;
        this.countView = countView;
        this.countRow = countRow;
        this.footerText = footerText;
        this.friendsHint = friendsHint;
        this.infoPanel = infoPanel;
        this.infoButton = infoButton;
        this.infoRows = infoRows;
        this.linkButton = linkButton;
        this.headerContainer = headerContainer;
        this.nameText = nameText;
        this.mainPanel = mainPanel;
        this.noticeText = noticeText;
        this.sheetTitle = sheetTitle;
        this.listView = listView;
        this.pasteRow = pasteRow;
        this.iconButton = iconButton;
        this.subtitleView = subtitleView;
        this.searchBar = searchBar;
        this.actionRow = actionRow;
        this.rootFrame = rootFrame;
        this.editText = editText;
        this.searchRow = searchRow;
        this.titleView = titleView;
    }

    @Override
    public View getView() {
        // Returns root, not rootFrame, although both fields are typed FrameLayout.
        return root;
    }
}
