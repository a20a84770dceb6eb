/*
 * Small view helpers: one converts dp to pixels and the other styles a count badge.
 */
package app.mirolix;

import android.content.Context;
import android.widget.TextView;

public final class ViewUtils {
    public static final int dpToPx(Context context, float f) {
        Object companion = AgencyRankAdapter.Companion;
        // The result is truncated toward zero rather than rounded, so at density 2.75 a value of
        // 10dp gives 27.5 and ends up as 27 px.
        return (int) (context.getResources().getDisplayMetrics().density * f);
    }

    public static void bindCountBadge(TextView textView, int i, boolean z) {
        Context context = textView.getContext();
        // A zero or negative count clears the background and shows a fixed string at 12sp. A
        // positive count shows a formatted count at 11sp on a background chosen by the flag, and
        // the flag also picks the text colour in both branches.
        if (i <= 0) {
            textView.setBackground(null);
            textView.setText(context.getString(2131886625));
            textView.setTextSize(12.0f);
            textView.setTextColor(context.getColor(z ? 2131100044 : 2131100061));
            return;
        }
        textView.setBackgroundResource(z ? 2131231229 : 2131231230);
        textView.setText(context.getString(2131887346, Integer.valueOf(i)));
        textView.setTextSize(11.0f);
        textView.setTextColor(context.getColor(z ? 2131100048 : 2131099983));
    }
}
