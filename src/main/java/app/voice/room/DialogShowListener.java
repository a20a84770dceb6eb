/*
 * Styles a bottom sheet dialog once it is shown, choosing the styling by the type given at
 * construction. Most types hand the dialog to BottomSheetHelper.setupSheet or setupExpandedSheet,
 * and type 1 sets a height ratio through SheetSizing. The rest work on the window or on the
 * sheet's container view directly, to clear its background or to recolor the system bars.
 */
package app.voice.room;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.WindowCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.sheetsize.SheetSizing;
import ui.SystemBarUtil;
import ui.sheet.BottomSheetHelper;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Set once in the constructor; each value from 0 to 23 has its own case below.
     */
    public final int type;
    public final BottomSheetDialog dialog;

    public DialogShowListener(BottomSheetDialog baseDialog, int i) {
        this.type = i;
        this.dialog = baseDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog baseDialog = this.dialog;
        // Most types share a sheet helper; keep each type's number when merging cases.
        switch (this.type) {
            case 0:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 1:
                // Type 1 alone goes through SheetSizing, with the ratio 0.67F and the flag true.
                SheetSizing.INSTANCE.setHeightRatio(baseDialog, 0.67F, true);
                return;
            case 2:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 3:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 4:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 5:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 6:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 7:
                {
                    // getWindow can return null, so the bar color is applied only when a window
                    // exists; the container background is cleared either way.
                    Window window = baseDialog.getWindow();
                    if (window != null) {
                        SystemBarUtil.INSTANCE.applyColor(0, window);
                    }
                    // findViewById returns null if the dialog's layout has no view with this id,
                    // which the next check covers.
                    View view = baseDialog.findViewById(2131362631);
                    if (view != null) {
                        // Whatever is behind the sheet container shows through.
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return;
                }
            case 8:
                // Types 8, 13, 18, 20 and 21 use the expanded variant of the helper.
                BottomSheetHelper.setupExpandedSheet(baseDialog);
                return;
            case 9:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 10:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 11:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 12:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 13:
                BottomSheetHelper.setupExpandedSheet(baseDialog);
                return;
            case 14:
                {
                    // Type 14 clears only the container background and leaves the system bars as
                    // they are.
                    View view = baseDialog.findViewById(2131362631);
                    if (view != null) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return;
                }
            case 15:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 16:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            case 17:
                {
                    // Same as type 14, except that the FrameLayout cast throws a
                    // ClassCastException if the view under this id is of another class.
                    View view = (FrameLayout) baseDialog.findViewById(2131362631);
                    if (view != null) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return;
                }
            case 18:
                BottomSheetHelper.setupExpandedSheet(baseDialog);
                return;
            case 19:
                {
                    Window window = baseDialog.getWindow();
                    if (window != null) {
                        // Any exception from the window or insets calls is swallowed, so a failure
                        // here does not escape onShow.
                        try {
                            // White navigation bar with dark icons
                            window.setNavigationBarColor(Color.WHITE);
                            // The compat controller picks the API that sets light navigation bars on
                            // this SDK level.
                            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(true);
                        } catch (Exception e) {}
                    }
                    return;
                }
            case 20:
                BottomSheetHelper.setupExpandedSheet(baseDialog);
                return;
            case 21:
                BottomSheetHelper.setupExpandedSheet(baseDialog);
                return;
            case 22:
                {
                    // Type 22 takes the same steps as type 19.
                    Window window = baseDialog.getWindow();
                    if (window != null) {
                        try {
                            window.setNavigationBarColor(Color.WHITE);
                            // The compat controller picks the API that sets light navigation bars on
                            // this SDK level.
                            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(true);
                        } catch (Exception e) {}
                    }
                    return;
                }
            case 23:
                BottomSheetHelper.setupSheet(baseDialog);
                return;
            default:
                {
                    // Values outside 0 to 23 take the same steps as type 7: the system bar color
                    // first, then the transparent container.
                    Window window = baseDialog.getWindow();
                    if (window != null) {
                        SystemBarUtil.INSTANCE.applyColor(0, window);
                    }
                    View view = baseDialog.findViewById(2131362631);
                    if (view != null) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return;
                }
        }
    }
}
