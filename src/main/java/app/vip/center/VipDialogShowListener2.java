package app.vip.center;

import android.content.DialogInterface;

import ui.sheet.BottomSheetHelper;
import app.withdraw.WithdrawSelectionSheet;

import java.util.List;

/**
 * VipDialogShowListener's mode 1 of another version: it sizes
 * WithdrawSelectionSheet's dialog to its rows. The sheet is kept out for good (nothing builds it; it reads an
 * option adapter, rows and binding members that stand nowhere), and only the sheet builds this mode. Kept out
 * of the build, under its own name so the two never meet.
 */
public final class VipDialogShowListener2
implements DialogInterface.OnShowListener {
    public final int mode;
    public final androidx.appcompat.app.AppCompatDialog dialog;
    public final Object host;

    public VipDialogShowListener2(WithdrawSelectionSheet withdrawSelectionSheet, com.google.android.material.bottomsheet.BottomSheetDialog baseDialog) {
        this.mode = 1;
        this.host = withdrawSelectionSheet;
        this.dialog = baseDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int extra = 0;
        Object object = this.host;
        androidx.appcompat.app.AppCompatDialog baseDialog = this.dialog;
        // Height fits the item rows, clamped between 32% and 88% of the screen height
        kotlin.text.Regex pattern = WithdrawSelectionSheet.DIACRITICS;
        WithdrawSelectionSheet sheet = (WithdrawSelectionSheet) object;
        int screenHeight = BottomSheetHelper.getScreenHeight(sheet.W());
        float f = sheet.r().getDisplayMetrics().density;
        if (sheet.showSearch) {
            // The search bar adds 60 dp on top of the fixed 88 dp header.
            extra = 60;
        }
        extra += 88;
        int headerPx = (int)(extra * f);
        int rowPx = (int)(60 * f);
        float screen = screenHeight;
        int maxPx = (int)(0.88f * screen);
        // Works out how many 60 dp rows fit under the 88% cap, never fewer than 4.
        int n5 = (maxPx - headerPx) / rowPx;
        int rows = n5 < 4 ? 4 : n5;
        // Example: 1000 px screen at density 1, no search: 5 items give 5*60+88 = 388 px,
        // inside the 320 to 880 px range.
        int height = kotlin.ranges.RangesKt.coerceIn(kotlin.ranges.RangesKt.coerceIn(((List) sheet.items).size(), 1, rows) * rowPx + headerPx, (int)(screen * 0.32f), maxPx);
        BottomSheetHelper.applyHeightPx((com.google.android.material.bottomsheet.BottomSheetDialog) baseDialog, height, true);
        return;
    }
}
