/*
 * Draws a cached layer of floating buttons and a status chip, with every position read from the
 * frames map that callers set. drawContent paints up to three rounded buttons keyed "button.0" to
 * "button.2", each with an icon. If statusChip is set and a "chip" frame exists, it then draws a
 * gradient chip with an optional round icon and a right-aligned label. drawContent and
 * strokeOutline share paint3 and bounds3, so strokeOutline outlines whatever shape drawContent
 * last put in bounds3. setExitIcon changes button 0's icon and invalidates the cache so the layer
 * is redrawn.
 */
package app.dordemex.rates;

import app.cardgame.core.StatusLine;
import app.ui.badge.CardBitmapCache;
import app.layout.CardFrame;
import app.layout.SeatLayout;
import app.cards2.CardLabel;
import app.cards2.CardTextStyle;
import app.cards2.CardIcons;
import app.cards2.IconType;
import app.cards2.ShapeKit;
import app.cards2.TextStyles;
import app.cards2.TextWidthTable;

import kotlin.collections.MapsKt;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Map;

/**
 * Floating buttons plus the status chip (gradient background, optional round icon
 * and label), drawn into one cached layer.
 */
public final class ButtonOverlay extends CachedDrawView {
    /**
     * Copies the body style but sets size 11 and line height 15, keeping the weight, family,
     * tracking and scaled flag.
     */
    public static final CardTextStyle chipSmallStyle = TextStyles.body.copy(11.0F, TextStyles.body.getWeight(), TextStyles.body.getFamily(), 15.0F, TextStyles.body.getTracking(), TextStyles.body.getScaled());
    public SeatLayout seatLayout;
    public StatusLine statusChip;
    /**
     * 0 draws the chip text with label (body style), 2 hides the text, and any other value uses
     * smallLabel.
     */
    public int chipAlign;
    public boolean exitMode;
    public final CardBitmapCache palette;
    public final Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds3 = new RectF();
    public final CardLabel label;
    public final CardLabel smallLabel;
    public Object frames;

    public ButtonOverlay(Activity activity, CardBitmapCache palette) {
        super(activity, null);
        this.palette = palette;
        label = new CardLabel(TextStyles.body, 4294967295L);
        smallLabel = new CardLabel(chipSmallStyle, 4294967295L);
        frames = MapsKt.emptyMap();
    }

    /** Width of [text] in [style], scaled from the cached base-style width when there is one. */
    public static double measureWidth(CardTextStyle style, String text) {
        // Only the size ratio is applied to a cached body-style width: a cached 60 at body size 15
        // gives 60*11/15 = 44 for an 11-size style. Without a cache hit the style is measured
        // directly.
        CardTextStyle base = TextStyles.body;
        Number cached = TextWidthTable.INSTANCE.cachedWidth(base, text);
        float width;
        if (cached != null) {
            width = cached.floatValue() * style.getSize() / base.getSize();
        } else {
            width = TextStyles.INSTANCE.measureWidth(style, text);
        }
        return width;
    }

    @Override
    public final void drawContent(Canvas canvas) {
        RectF bounds = bounds3;
        Paint paint = paint3;
        // A button whose frame key is absent is skipped, so fewer than three may appear.
        for (int i = 0; i < 3; i++) {
            CardFrame frame = (CardFrame) ((Map) frames).get("button." + i);
            if (frame == null) continue;
            bounds.set((float) frame.getLeft(), (float) frame.getTop(), (float) frame.right(), (float) frame.bottom());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((int) 2567179274L);
            canvas.drawRoundRect(bounds, 15.0F, 15.0F, paint);
            // The outline reuses bounds3, which still holds this button's rectangle.
            strokeOutline(canvas, 352321535L);
            // Index 0 shows EXIT in exit mode and CLOSE otherwise, index 1 shows MIN and index 2
            // shows SETTINGS.
            IconType icon = i != 0 ? (i != 1 ? IconType.SETTINGS : IconType.MIN) : (exitMode ? IconType.EXIT : IconType.CLOSE);
            // The 16 px icon's top-left corner sits 8 px up and left of the frame center, which
            // centers it.
            CardIcons.INSTANCE.drawIcon(canvas, icon, (float) frame.getCenterX() - 8.0F, (float) frame.getCenterY() - 8.0F, 16.0F, paint, -1);
        }
        if (statusChip != null) {
            CardFrame chip = (CardFrame) ((Map) frames).get("chip");
            if (chip != null) {
                float left = (float) chip.getLeft();
                float top = (float) chip.getTop();
                bounds.set(left, top, (float) chip.right(), (float) chip.bottom());
                ShapeKit.INSTANCE.applyFill(paint, ShapeKit.INSTANCE.createShader(TextStyles.INSTANCE.getTranslucentGreenGradient(), bounds));
                canvas.drawRoundRect(bounds, 15.0F, 15.0F, paint);
                // Clearing the shader matters because the paint is shared: the outline and icon
                // circle drawn next would otherwise pick up the gradient.
                paint.setShader(null);
                strokeOutline(canvas, 1508491898L);
                StatusLine content = statusChip;
                if (content != null) {
                    CardFrame iconFrame = (CardFrame) ((Map) frames).get("chip.icon");
                    float anchor;
                    float gap;
                    // With an icon, the text ends 7 px left of the icon frame; otherwise it ends
                    // 11 px inside the chip's right edge.
                    if (content.getIcon() != null && iconFrame != null) {
                        paint.setColor((int) 4294965480L);
                        float diameter = (float) iconFrame.getWidth();
                        canvas.drawCircle((float) iconFrame.getCenterX(), (float) iconFrame.getCenterY(), diameter / 2, paint);
                        app.dordemex.rates.CardIcons.drawCardIcon(canvas, palette, content.getIcon(), (float) iconFrame.getCenterX(), (float) iconFrame.getCenterY(), diameter, paint);
                        anchor = (float) iconFrame.getLeft();
                        gap = 7.0F;
                    } else {
                        anchor = (float) chip.right();
                        gap = 11.0F;
                    }
                    float textEnd = anchor - gap;
                    int align = chipAlign;
                    // Alignment 2 hides the label.
                    if (align != 2) {
                        CardLabel text = align == 0 ? label : smallLabel;
                        // Maximum width is textEnd - left - 4. Example: chip left 100 and right
                        // 260 with no icon gives textEnd 249 and a maximum of 145.
                        text.setText(content.getText(), textEnd - left - 5.0F + 1.0F);
                        // Subtracting the measured width right-aligns the text at textEnd.
                        float x = textEnd - text.getTextWidth();
                        float height = (float) chip.getHeight();
                        CardTextStyle style = text.getStyle();
                        // Centers the text line vertically in the chip: top + (height - line) / 2.
                        text.drawText(canvas, x, (height - style.getLine()) / 2 + top, text.getTextWidth(), style.getLine());
                    }
                }
            }
        }
    }

    /** Strokes a 1px inset outline around the current bounds, then restores the fill style. */
    public final void strokeOutline(Canvas canvas, long color) {
        Paint paint = paint3;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0F);
        paint.setColor((int) color);
        RectF bounds = bounds3;
        // Insetting by half a pixel keeps the 1 px stroke inside the fill, and the 14.5 radius
        // matches the fill's 15 radius at that inset. Both the bounds and the fill style are
        // restored afterwards for the drawing that follows.
        bounds.inset(0.5F, 0.5F);
        canvas.drawRoundRect(bounds, 14.5F, 14.5F, paint);
        bounds.inset(-0.5F, -0.5F);
        paint.setStyle(Paint.Style.FILL);
    }

    public final Map<String, CardFrame> getFrames() {
        return (Map) frames;
    }

    public final void setExitIcon(boolean v) {
        // Skipping an unchanged value avoids rebuilding the cached layer.
        if (v == exitMode) return;
        exitMode = v;
        invalidateCache();
    }
}
