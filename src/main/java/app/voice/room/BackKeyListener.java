/*
 * Closes a bottom sheet fragment when the back key is released, and consumes the event only in
 * that case. The type given at construction decides which fragment class target is cast to. Types
 * 2 and 7 first make the sheet's behavior hideable and then dismiss; any other value dismisses
 * target as a CategoryPickerFragment.
 */
package app.voice.room;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.postshare.SharePostDialogFragment;
import app.sheet.CategoryPickerFragment;
import app.ui.sheet.AppBottomSheetFragment;
import app.lantaren.effects.SheetFragmentB;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Back key handler shared by several bottom sheets; type picks which fragment type target is cast
 * to (types 0, 1 and 6 of another version, which nothing builds, stand in BackKeyListener2).
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Set by the creator; a value that does not match target's real class fails with a
     * ClassCastException when onKey casts it.
     */
    public final int type;
    public final AppBottomSheetFragment target;

    public BackKeyListener(AppBottomSheetFragment appBottomSheetFragment, int i) {
        this.type = i;
        this.target = appBottomSheetFragment;
    }

    // Key code 4 is the back key, action 1 is key up
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean handled = false;
        AppBottomSheetFragment appBottomSheetFragment = this.target;
        switch (this.type) {
            case 2:
                {
                    // This cast runs for every key event, before the back-key check.
                    SheetFragmentB effectsSheetFragment = (SheetFragmentB) appBottomSheetFragment;
                    if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // Any exception while getting or changing the behavior is ignored, so
                        // dismiss is still reached.
                        try {
                            BottomSheetBehavior behavior = effectsSheetFragment.getBehavior();
                            if (behavior != null) {
                                behavior.setHideable(true);
                            }
                        } catch (Exception e) {}
                        effectsSheetFragment.dismiss();
                        handled = true;
                    }
                    // Returning false for other keys and for key down leaves those events to the
                    // dialog's default handling.
                    return handled;
                }
            case 7:
                {
                    SharePostDialogFragment sharePostDialogFragment = (SharePostDialogFragment) appBottomSheetFragment;
                    if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        try {
                            BottomSheetBehavior behavior = sharePostDialogFragment.getBottomSheet();
                            if (behavior != null) {
                                behavior.setHideable(true);
                            }
                        } catch (Exception e) {}
                        sharePostDialogFragment.dismiss();
                        handled = true;
                    }
                    return handled;
                }
            default:
                // Here the cast happens only on a back key up, so other keys pass through whatever
                // the target's class.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    ((CategoryPickerFragment) appBottomSheetFragment).dismiss();
                    handled = true;
                }
                return handled;
        }
    }
}
