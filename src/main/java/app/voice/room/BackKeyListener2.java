/*
 * Handles the back key for several bottom sheets, and [type] chooses which sheet class [target] is
 * cast to. When the back key is released (key code 4 with action 1, which is ACTION_UP), it makes
 * the sheet's BottomSheetBehavior hideable, dismisses the sheet and consumes the event. The back
 * key's down event and every other key return false, so they go on to the dialog's own handling.
 * Arms exist for types 0, 1, 3, 4, 5 and 6, and any other type never handles a key.
 */
package app.voice.room;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.entertainment.room.GameRoomFragment;
import app.games.cardgame.CardGameSheetFragment;
import app.greeting.RandomGreetingBottomSheet;
import app.rooms.ui.RoomMemberPickerDialog;
import room.members.SheetFragmentC;
import app.ui.sheet.AppBottomSheetFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * BackKeyListener's types 3 and 4 of another version: the voice room's more sheet's and the
 * room member picker's back key. Only SheetFragmentC and RoomMemberPickerDialog build them, and both sheets are kept
 * out for good (nothing shows them; their adapter and binding stand nowhere). Type 5 (the games panel GameRoomFragment,
 * kept out for good; nothing builds this type, the panel sets its own key listener) stands here the same way, and so do
 * types 0 and 1 (AccountAvailability, CardGameSheetFragment: nothing builds them and neither class stands) and 6
 * (RandomGreetingBottomSheet, which sets no key listener and keeps its behaviour private). Kept out of the build, under its own name so the two never meet.
 */
public final class BackKeyListener2 implements DialogInterface.OnKeyListener {
    /**
     * The type is set once and is not checked against the sheet's class, so a wrong pairing shows
     * up only when a key arrives and the cast fails.
     */
    public final int type;
    public final AppBottomSheetFragment target;

    /**
     * The sheet comes first and the type second, the reverse of the order in which the fields are
     * assigned.
     */
    public BackKeyListener2(AppBottomSheetFragment appBottomSheetFragment, int i) {
        this.type = i;
        this.target = appBottomSheetFragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // This stays false unless an arm dismisses its sheet.
        boolean handled = false;
        AppBottomSheetFragment appBottomSheetFragment = this.target;
        switch (this.type) {
            case 0:
                {
                    // The cast runs on every key event for this type, including those it then
                    // ignores.
                    AccountAvailability accountAvailability = (AccountAvailability) appBottomSheetFragment;
                    if (i == 4 && keyEvent.getAction() == 1) {
                        try {
                            // Failures while reading or changing the behaviour are swallowed, so
                            // the dismiss below still runs. A null behaviour is skipped.
                            BottomSheetBehavior behavior = accountAvailability.bottomSheetBehavior;
                            if (behavior != null) {
                                behavior.setHideable(true);
                            }
                        } catch (Exception e) {}
                        // Dismissal happens even when the behaviour could not be made hideable.
                        accountAvailability.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            case 1:
                {
                    CardGameSheetFragment cardGameSheetFragment = (CardGameSheetFragment) appBottomSheetFragment;
                    if (i == 4 && keyEvent.getAction() == 1) {
                        try {
                            BottomSheetBehavior behavior = cardGameSheetFragment.bottomSheetBehavior;
                            if (behavior != null) {
                                behavior.setHideable(true);
                            }
                        } catch (Exception e) {}
                        cardGameSheetFragment.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            case 6:
                {
                    RandomGreetingBottomSheet randomGreetingBottomSheet = (RandomGreetingBottomSheet) appBottomSheetFragment;
                    if (i == 4 && keyEvent.getAction() == 1) {
                        try {
                            BottomSheetBehavior behavior = randomGreetingBottomSheet.bottomSheetBehavior;
                            if (behavior != null) {
                                behavior.setHideable(true);
                            }
                        } catch (Exception e) {}
                        randomGreetingBottomSheet.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            case 4:
                {
                    RoomMemberPickerDialog roomMemberPickerDialog = (RoomMemberPickerDialog) appBottomSheetFragment;
                    if (i == 4 && keyEvent.getAction() == 1) {
                        try {
                            // This sheet exposes its behaviour through a getter rather than a
                            // field, but the handling is the same.
                            BottomSheetBehavior behavior = roomMemberPickerDialog.getBottomSheetBehavior();
                            if (behavior != null) {
                                behavior.setHideable(true);
                            }
                        } catch (Exception e) {}
                        roomMemberPickerDialog.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            case 3:
                {
                    SheetFragmentC actionSheetFragment = (SheetFragmentC) appBottomSheetFragment;
                    if (i == 4 && keyEvent.getAction() == 1) {
                        try {
                            // The behaviour is read with getBehavior() here, and a null result is
                            // skipped as in the other arms.
                            BottomSheetBehavior behavior = actionSheetFragment.getBehavior();
                            if (behavior != null) {
                                behavior.setHideable(true);
                            }
                        } catch (Exception e) {}
                        actionSheetFragment.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            case 5:
                {
                    GameRoomFragment gameRoomFragment = (GameRoomFragment) appBottomSheetFragment;
                    if (i == 4 && keyEvent.getAction() == 1) {
                        try {
                            // This reads the sheet's field directly, as types 0, 1 and 6 do.
                            BottomSheetBehavior behavior = gameRoomFragment.bottomSheetBehavior;
                            if (behavior != null) {
                                behavior.setHideable(true);
                            }
                        } catch (Exception e) {}
                        gameRoomFragment.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            // Unknown types fall through here and leave every key unhandled.
            default:
                return handled;
        }
    }
}
