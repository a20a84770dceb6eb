package app.voice.room;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.entertainment.room.GameRoomFragment;
import app.rooms.ui.RoomMemberPickerDialog;
import room.members.SheetFragmentC;
import app.ui.sheet.AppBottomSheetFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * BackKeyListener's types 3 and 4 of another version, moved here unchanged: the voice room's more sheet's and the
 * room member picker's back key. Only SheetFragmentC and RoomMemberPickerDialog build them, and both sheets are kept
 * out for good (nothing shows them; their adapter and binding stand nowhere). Type 5 (the games panel GameRoomFragment,
 * kept out for good; nothing builds this type, the panel sets its own key listener) moved here the same way. Kept out
 * of the build, under its own name so the two never meet.
 */
public final class BackKeyListener2 implements DialogInterface.OnKeyListener {
    public final int type;
    public final AppBottomSheetFragment target;

    public BackKeyListener2(AppBottomSheetFragment appBottomSheetFragment, int i) {
        this.type = i;
        this.target = appBottomSheetFragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean handled = false;
        AppBottomSheetFragment appBottomSheetFragment = this.target;
        switch (this.type) {
            case 4:
                {
                    RoomMemberPickerDialog roomMemberPickerDialog = (RoomMemberPickerDialog) appBottomSheetFragment;
                    if (i == 4 && keyEvent.getAction() == 1) {
                        try {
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
            default:
                return handled;
        }
    }
}
