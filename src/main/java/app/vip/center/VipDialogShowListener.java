/*
 * Applies window styling to a dialog once it is shown, which is when its window exists. Mode 0
 * treats the dialog as a bottom sheet and the host as an activity, sets the navigation bar colour
 * from a resource, turns off nav-bar contrast on Android 10 and up and marks the bar as not light.
 * Any other mode treats the dialog as an AlertDialog and the host as a Context, clears the
 * background and lays the window out full-width, centred and dimmed with a 16 dp side inset.
 */
package app.vip.center;

import androidx.core.view.WindowInsetsControllerCompat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.media.support.ApiCompat;

/**
 * Styles a dialog window when it is shown; mode picks the style and host is read as a Context, a
 * sheet or an activity depending on the mode. Mode 1 (WithdrawSelectionSheet's height, a sheet kept out for good)
 * stands in VipDialogShowListener2.
 */
public final class VipDialogShowListener
implements DialogInterface.OnShowListener {
    public final int mode;
    public final androidx.appcompat.app.AppCompatDialog dialog;
    public final Object host;

    public VipDialogShowListener(androidx.appcompat.app.AppCompatDialog dialog, Context context, int n) {
        this.mode = n;
        this.dialog = dialog;
        this.host = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The inset starts at 1 px so it is never zero. For example, density 1.0 gives 16 px and
        // density 2.75 gives 44 px, and only a density below 0.0625 leaves the floor of 1.
        int padding = 1;
        int extra = 0;
        Object object = this.host;
        androidx.appcompat.app.AppCompatDialog baseDialog = this.dialog;
        switch (this.mode) {
            default: {
                Window window = ((androidx.appcompat.app.AlertDialog) baseDialog).getWindow();
                // With no window there is nothing to style, so the listener returns quietly.
                if (window == null) return;
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The float-to-int cast truncates, so 16 × 2.625 = 42.0 gives 42 and 16 × 1.33 =
                // 21.28 gives 21.
                int n4 = (int)(16.0f * ((Context) object).getResources().getDisplayMetrics().density);
                if (n4 >= 1) {
                    padding = n4;
                }
                window.getDecorView().setPadding(padding, 0, padding, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = Gravity.CENTER;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.dimAmount = 0.45f;
                window.setAttributes(attributes);
                return;
            }
            case 0:
        }
        Window window = ((com.google.android.material.bottomsheet.BottomSheetDialog) baseDialog).getWindow();
        if (window == null) return;
        window.setNavigationBarColor(((androidx.appcompat.app.AppCompatActivity) object).getColor(2131101009));
        // The compat helper is called only on API 29 (Q) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ApiCompat.disableNavBarContrast(window);
        }
        View decorView = window.getDecorView();
        // Passing false marks the navigation bar as dark, so the system draws its buttons light.
        new WindowInsetsControllerCompat(window, decorView).setAppearanceLightNavigationBars(false);
    }
}
