/*
 * A single-line, bold, centred text badge shown only for ranks 1 to 3. Each rank picks its own
 * three-stop fill and stroke gradients from the static tables, while the shine gradient is shared
 * by all ranks. setRank builds a three-layer rounded background through createBackground and sets
 * the text colour and shadow for that rank. Any other value, including null, hides the badge and
 * resets the stored rank.
 */
package app.badge3;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public final class RankBadgeView extends AppCompatTextView {
    /**
     * Each colour array has three stops for a linear gradient; setRank picks a fill and stroke
     * pair by rank.
     */
    public static final int[] rank1FillColors;
    public static final int[] rank1StrokeColors;
    public static final int[] rank2FillColors;
    public static final int[] rank2StrokeColors;
    public static final int[] rank3FillColors;
    public static final int[] rank3StrokeColors;
    /**
     * Shared by every rank and drawn as the top layer over the inset area.
     */
    public static final int[] shineColors;
    public final float cornerRadius;
    public final int strokeWidth;
    /**
     * Holds -1 when no rank is shown; setRank compares against it to skip rebuilding an unchanged,
     * visible badge.
     */
    public int rank;

    static {
        int[] rank1Fill = new int[3];
        rank1Fill[0] = -1832;
        rank1Fill[1] = -11702;
        rank1Fill[2] = -7710204;
        rank1FillColors = rank1Fill;
        int[] rank2Fill = new int[3];
        rank2Fill[0] = -1;
        rank2Fill[1] = -1839882;
        rank2Fill[2] = -9535339;
        rank2FillColors = rank2Fill;
        int[] rank3Fill = new int[3];
        rank3Fill[0] = -7486;
        rank3Fill[1] = -1927345;
        rank3Fill[2] = -9554419;
        rank3FillColors = rank3Fill;
        int[] rank1Stroke = new int[3];
        rank1Stroke[0] = -7286;
        rank1Stroke[1] = -612068;
        rank1Stroke[2] = -3573494;
        rank1StrokeColors = rank1Stroke;
        int[] rank2Stroke = new int[3];
        rank2Stroke[0] = -1379848;
        rank2Stroke[1] = -4996912;
        rank2Stroke[2] = -8615010;
        rank2StrokeColors = rank2Stroke;
        int[] rank3Stroke = new int[3];
        rank3Stroke[0] = -807305;
        rank3Stroke[1] = -3576269;
        rank3Stroke[2] = -7715050;
        rank3StrokeColors = rank3Stroke;
        int[] shine = new int[3];
        shine[0] = 872415231;
        shine[1] = 1509949439;
        shine[2] = 318767103;
        shineColors = shine;
    }

    public RankBadgeView(Context context) {
        super(context, null, 0);
        // 8 dp converted to pixels.
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getResources().getDisplayMetrics());
        // The stroke is 1 dp cut down to whole pixels and held at a minimum of 1. Example: at
        // density 0.75 it truncates to 0 and becomes 1, so a border is still drawn.
        int roundedWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        if (roundedWidth < 1) {
            roundedWidth = 1;
        }
        this.strokeWidth = roundedWidth;
        this.rank = -1;
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setIncludeFontPadding(false);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
        setTypeface(getTypeface(), Typeface.BOLD);
        setLetterSpacing(0.02f);
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics());
        setPadding(paddingPx, 0, paddingPx, 0);
    }

    public LayerDrawable createBackground(int[] fillColors, int[] strokeColors) {
        GradientDrawable.Orientation orientation;
        // Layout direction 1 is right-to-left, so the gradient is mirrored to run from top-right
        // to bottom-left.
        if (getLayoutDirection() == 1) {
            orientation = GradientDrawable.Orientation.TR_BL;
        } else {
            orientation = GradientDrawable.Orientation.TL_BR;
        }
        float strokeWidth = (float) this.strokeWidth;
        float outerRadius = this.cornerRadius;
        // The inner layers sit one stroke width inside, so their radius shrinks by the same amount
        // to keep the curves concentric. Example: 16 px radius with a 2 px stroke gives 14 px; the
        // clamp stops it from going negative.
        float innerRadius = outerRadius - strokeWidth;
        if (innerRadius < 0.0f) {
            innerRadius = 0.0f;
        }
        GradientDrawable fillDrawable = new GradientDrawable(orientation, fillColors);
        // Shape 0 is a rectangle and gradient type 0 is linear, so corner radius gives a rounded
        // rectangle.
        fillDrawable.setShape(0);
        fillDrawable.setGradientType(0);
        fillDrawable.setCornerRadius(outerRadius);
        GradientDrawable strokeDrawable = new GradientDrawable(orientation, strokeColors);
        strokeDrawable.setShape(0);
        strokeDrawable.setGradientType(0);
        strokeDrawable.setCornerRadius(innerRadius);
        GradientDrawable shineDrawable = new GradientDrawable(orientation, shineColors);
        shineDrawable.setShape(0);
        shineDrawable.setGradientType(0);
        shineDrawable.setCornerRadius(innerRadius);
        LayerDrawable layerDrawable = new LayerDrawable(new GradientDrawable[]{fillDrawable, strokeDrawable, shineDrawable});
        // Layers 1 and 2 are inset by the stroke width on every side, leaving a band of layer 0
        // visible around the edge.
        layerDrawable.setLayerInset(1, this.strokeWidth, this.strokeWidth, this.strokeWidth, this.strokeWidth);
        layerDrawable.setLayerInset(2, this.strokeWidth, this.strokeWidth, this.strokeWidth, this.strokeWidth);
        return layerDrawable;
    }

    public void setRank(Integer rankValue) {
        // null becomes 0, which fails the range check below and hides the badge.
        int validRank = rankValue != null ? rankValue.intValue() : 0;
        if (1 <= validRank && validRank < 4) {
            // The badge is rebuilt only when the rank changes or the badge is not visible. A
            // hidden badge is rebuilt even for the same rank, so it can appear again.
            if (this.rank != validRank || getVisibility() != View.VISIBLE) {
                this.rank = validRank;
                // The text comes from a string resource formatted with the rank number.
                setText(getContext().getString(2131886651, Integer.valueOf(validRank)));
                int textColor;
                int shadowColor;
                // The range check leaves only 1, 2 or 3, so the final else branch always handles
                // rank 3.
                if (validRank != 1) {
                    if (validRank != 2) {
                        setBackground(this.createBackground(RankBadgeView.rank3FillColors, RankBadgeView.rank3StrokeColors));
                        textColor = -12246518;
                        shadowColor = -1275539542;
                    } else {
                        setBackground(this.createBackground(RankBadgeView.rank2FillColors, RankBadgeView.rank2StrokeColors));
                        textColor = -13550263;
                        shadowColor = -855638017;
                    }
                } else {
                    setBackground(this.createBackground(RankBadgeView.rank1FillColors, RankBadgeView.rank1StrokeColors));
                    textColor = -10864640;
                    shadowColor = -1275072320;
                }
                setTextColor(textColor);
                // A 0.8 px blur shadow offset 0.5 px downward, in the colour chosen for the rank.
                setShadowLayer(0.8f, 0.0f, 0.5f, shadowColor);
                setVisibility(View.VISIBLE);
            }
        } else {
            // Resetting to -1 means a later call with the earlier rank rebuilds the badge instead
            // of matching a stale value.
            this.rank = -1;
            setVisibility(View.GONE);
        }
    }
}
