/*
 * Click listener for one entry of a bottom sheet. It always dismisses the sheet first, then,
 * unless dismissOnly is set, passes the entry's index, boxed as an Integer, to the callback.
 */
package app.agency;

import kotlin.jvm.functions.Function1;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ItemClickListener implements android.view.View.OnClickListener {
    public final BottomSheetDialog dialog;

    public final boolean dismissOnly;

    public final Function1 callback;

    public final int index;

    public ItemClickListener(BottomSheetDialog dialog, boolean dismissOnly, Function1 callback, int index) {
        this.dialog = dialog;
        this.dismissOnly = dismissOnly;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final void onClick(android.view.View v) {
        dialog.dismiss();
        // With dismissOnly true the callback is never touched, so a null callback causes no error
        // in that case.
        if (!dismissOnly) {
            callback.invoke(Integer.valueOf(index));
        }
    }
}
