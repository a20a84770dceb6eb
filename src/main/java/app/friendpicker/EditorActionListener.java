/*
 * Handles keyboard editor actions for three kinds of input, picked by mode, with each branch
 * casting owner and payload to the types it needs. Mode 0 hides the keyboard and may rerun the
 * picker search, mode 1 trims and sends chat text, and other modes cancel the running search job
 * and search users with the trimmed query. Returning true consumes the action; false leaves it to
 * default handling.
 */
package app.friendpicker;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvifen.app.R;
import com.solvifen.app.feature.search.SearchActivity;
import com.solvifen.app.feature.search.ui.SearchUsersFragment;

import keyboard.KeyboardUtils;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;
import app.pickerstate.PickerState;
import app.voice.room.LantaRenActionHandler2;
import app.lantaren.chat3.RoomChatController;

/**
 * Shared editor action handler: mode 0 is the friend picker search field,
 * mode 1 the room chat input, any other mode the search screen.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    /**
     * Mode 0 expects the FriendPickerDialog, mode 1 the EditText, and other modes the
     * SearchActivity.
     */
    public final Object owner;
    /**
     * Mode 0 expects the PickerState, mode 1 the send handler, and other modes the query EditText.
     */
    public final Object payload;

    /**
     * Builds a mode 1 listener in which input becomes owner and onSend becomes the payload.
     */
    public EditorActionListener(RoomChatController chat, EditText input, LantaRenActionHandler2 onSend) {
        this.mode = 1;
        this.owner = input;
        this.payload = onSend;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (mode) {
            case 0: {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    FriendPickerDialog owner = (FriendPickerDialog) this.owner;
                    // The keyboard is hidden for both actions, even when no search follows.
                    owner.hideKeyboard();
                    // The search runs only when the picker mode is ANYONE; otherwise the action is
                    // still consumed.
                    if (((PickerState) payload).getMode() == PrivacySetting.ANYONE) {
                        owner.runSearch(true);
                    }
                    return true;
                }
                return false;
            }
            case 1: {
                int keyCode = 0;
                // Unspecified, GO, SEND and DONE send straight away; any other action id sends
                // only on an Enter key-down. A hardware key reports unspecified on both key-down
                // and key-up, so its key-up sends nothing.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null
                        && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED
                        && actionId != EditorInfo.IME_ACTION_GO
                        && actionId != EditorInfo.IME_ACTION_SEND
                        && actionId != EditorInfo.IME_ACTION_DONE) {
                    if (event != null) {
                        keyCode = event.getKeyCode();
                    }
                    // Only an Enter key press sends; other events are consumed without sending.
                    if (event == null
                            || event.getAction() != KeyEvent.ACTION_DOWN
                            || keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        return true;
                    }
                }
                EditText input = (EditText) owner;
                LantaRenActionHandler2 onSend = (LantaRenActionHandler2) payload;
                Editable editable = input.getText();
                // Null editor text is read as an empty string, so trimming never sees null.
                String text = editable != null ? editable.toString() : null;
                if (text == null) {
                    text = "";
                }
                // Example: "  hi " trims to "hi" and is sent; whitespace-only text trims to empty,
                // so nothing is sent and the field keeps its text.
                String trimmed = StringsKt.trim(text).toString();
                if (trimmed.length() > 0
                        && (Boolean) onSend.invoke(trimmed)) {
                    // The field is cleared only when onSend returns true, so a refused message
                    // stays in the input.
                    input.setText(null);
                }
                return true;
            }
            default: {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity activity = (SearchActivity) owner;
                    // A search that is still running is cancelled before the new query starts.
                    Job searchJob = activity.searchJob;
                    if (searchJob != null) {
                        searchJob.cancel(null);
                    }
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.searchResults);
                    // When the results container holds some other fragment, no search runs, but
                    // the keyboard is still hidden.
                    if (!(fragment instanceof SearchUsersFragment)) {
                        fragment = null;
                    }
                    SearchUsersFragment usersFragment = (SearchUsersFragment) fragment;
                    EditText input = (EditText) payload;
                    if (usersFragment != null) {
                        Editable editable = input.getText();
                        String query = editable != null ? editable.toString() : null;
                        String clean = query != null ? StringsKt.trim(query).toString() : null;
                        // A null query becomes the empty string.
                        usersFragment.search(clean != null ? clean : "");
                    }
                    KeyboardUtils.hide(
                        activity.getWindow(),
                        input,
                        true
                    );
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * General constructor. Owner and payload must match the types the chosen mode casts to, or
     * onEditorAction throws ClassCastException.
     */
    public EditorActionListener(Object owner, int mode, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }
}
