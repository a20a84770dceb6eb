/*
 * When the dialog is shown, this makes its window background transparent and then sizes the
 * window. Full-screen mode hands the window to PopupHelper.styleBottomWindow. Otherwise the window
 * becomes centered, full width and content height, with 32 dp side padding and a 0.55 dim.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public final class DialogWindowStyler implements DialogInterface.OnShowListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final boolean fullScreen;
    public final Context context;

    public DialogWindowStyler(androidx.appcompat.app.AlertDialog dialog, boolean fullScreen, Context context) {
        this.dialog = dialog;
        this.fullScreen = fullScreen;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        // getWindow() can return null, and then nothing is styled.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            Context ctx = this.context;
            if (fullScreen) PopupHelper.INSTANCE.styleBottomWindow(window, ctx);
            else {
                // The same pixel value pads both sides of the decor view, so with MATCH_PARENT
                // width the content sits 32 dp inside each window edge.
                int dpX = PopupHelper.INSTANCE.dpToPxClamped(ctx, 32.0f);
                window.getDecorView().setPadding(dpX, 0, dpX, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = Gravity.CENTER;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.dimAmount = 0.55f;
                // The edited LayoutParams take effect only after they are passed back through
                // setAttributes.
                window.setAttributes(attributes);
            }
        }
    }
}
