/*
 * Draws a cached overlay from frames keyed "minis.frame" and "minis.<seat>". It outlines the group
 * frame and, if caption is non-empty, centers the caption vertically across that same frame. Then
 * it walks the Seat entries in order and draws a tile for each seat that has both a frame and an
 * entry in miniCounts. Each tile gets a shadow, fill and outline plus the signed count, colored by
 * sign and shrunk to fit. miniLabels keeps one DigitText per seat, so a tile's digits are rebuilt
 * and measured again only when its value changes.
 */
package app.dordemex.rates;

import app.cards2.CardLabel;
import app.cards2.CardTextStyle;
import app.cards2.DigitText;
import app.cards2.ShadowPresets;
import app.cards2.TextStyles;
import app.cardgame2.WindowPainter;
import app.layout.CardFrame;
import app.layout.Seat;

import kotlin.collections.MapsKt;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-seat readout overlay: a framed group of small tiles, one per seat, each showing
 * a signed count, plus an optional caption drawn across the group's frame.
 */
public final class MiniStatusOverlay extends CachedDrawView {
    public static final CardTextStyle miniTextStyle = new CardTextStyle(10.0F, 800, "num", 12.0F, 0.0F, false);
    public final WindowPainter ringRenderer = new WindowPainter();
    /**
     * Filled in the constructor with one DigitText for every Seat entry, so the getValue lookup in
     * drawContent always finds its seat.
     */
    public final LinkedHashMap miniLabels;
    public final HashMap miniValues = new HashMap<>();
    public final HashMap miniOffsets = new HashMap<>();
    /**
     * Seat to count; a seat with no entry gets no tile at all, even when its frame exists.
     */
    public final HashMap miniCounts = new HashMap<>();
    public float lastRatio = -1.0f;
    public float scaleValue = 1.0f;
    public String caption = "";
    public final CardLabel captionLabel = new CardLabel(miniTextStyle, 4294433948L);
    public Map<String, CardFrame> frames = MapsKt.emptyMap();

    public MiniStatusOverlay(Activity activity) {
        super(activity, null);
        kotlin.enums.EnumEntries seats = Seat.getEntries();
        int capacity;
        // Capacity comes from the seat count through mapCapacity and is never below 16.
        LinkedHashMap labels = new LinkedHashMap<>((capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(seats, 10))) < 16 ? 16 : capacity);
        java.util.Iterator iterator = seats.listIterator(0);
        while (iterator.hasNext()) {
            Object seat = iterator.next();
            labels.put(seat, new DigitText(TextStyles.counter, 4294967295L));
        }
        miniLabels = labels;
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // The caption below reuses this same "minis.frame" rectangle.
        CardFrame frame = (CardFrame) ((Map) this.frames).get("minis.frame");
        if (frame != null) {
            this.ringRenderer.strokeRoundRect(canvas, frame, 452984831L, 11.0f, 1.0f);
        }
        if (this.caption.length() > 0) {
            CardFrame captionFrame = (CardFrame) ((Map) this.frames).get("minis.frame");
            if (captionFrame != null) {
                double centerY = captionFrame.centerY();
                float line = miniTextStyle.getLine();
                CardFrame captionRect = new CardFrame(captionFrame.getLeft(), centerY - line / 2, captionFrame.getWidth(), line, 0.0, null, null);
                this.ringRenderer.drawCenteredText(canvas, this.captionLabel, captionRect, this.caption);
            }
        }
        kotlin.enums.EnumEntries seats = Seat.getEntries();
        java.util.Iterator iterator = seats.listIterator(0);
        while (iterator.hasNext()) {
            Seat slot = (Seat) iterator.next();
            CardFrame slotFrame = (CardFrame) ((Map) this.frames).get("minis." + slot);
            if (slotFrame == null) {
                continue;
            }
            Integer count = (Integer) this.miniCounts.get(slot);
            if (count != null) {
                int value = count;
                this.ringRenderer.drawLayers(canvas, slotFrame, 7.0f, ShadowPresets.shadowHairlineFaint, false);
                this.ringRenderer.fillRoundRect(canvas, slotFrame, 3506703370L, 7.0f);
                // Seat.S gets its own outline color; all other seats share one.
                this.ringRenderer.strokeRoundRect(canvas, slotFrame, slot == Seat.S ? 2364129914L : 352321535L, 7.0f, 1.0f);
                DigitText labelNum = (DigitText) MapsKt.getValue(this.miniLabels, slot);
                Paint paint = labelNum.paint;
                // Rebuild the digits only when the shown value changed.
                if (labelNum.keyChanged(2, value)) {
                    char[] chars = labelNum.chars;
                    // The minus sign is written first and length advanced, then appendDigits adds
                    // the magnitude after it.
                    if (value < 0) {
                        chars[labelNum.length++] = '-';
                    }
                    labelNum.appendDigits(Math.abs(value));
                    // The width is stored on the DigitText, so an unchanged value reuses it
                    // without measuring again.
                    labelNum.setMeasuredWidth(paint.measureText(chars, 0, labelNum.length));
                }
                // Positive, negative and zero counts each get their own color.
                paint.setColor((int) (value > 0 ? 4282244247L : value < 0 ? 4294929266L : 4294967295L));
                // This leaves 2 px of margin on each side of the tile.
                float available = (float) slotFrame.getWidth() - 4.0F;
                float textWidth = labelNum.getMeasuredWidth();
                // Clamping to 1 keeps the division below from dividing by zero when the text is
                // empty.
                if (textWidth < 1.0F) {
                    textWidth = 1.0F;
                }
                // Shrink the number to fit the tile.
                float scale = Math.min(1.0F, available / textWidth);
                // Example: 26 px available and 39 px of text give scale 0.667. Text narrower than
                // 26 px keeps scale 1, because the number is never enlarged.
                float lineHeight = TextStyles.counter.getLine();
                int save = canvas.save();
                // Scaling about the tile center keeps the digits centered while they shrink.
                // restoreToCount below undoes the scale so the next tile starts unscaled.
                canvas.scale(scale, scale, (float) slotFrame.centerX(), (float) slotFrame.centerY());
                float f = 2;
                labelNum.drawDigits(canvas, (float) slotFrame.centerX() - labelNum.getMeasuredWidth() / f, (float) slotFrame.centerY() - lineHeight / f, labelNum.getMeasuredWidth(), lineHeight);
                canvas.restoreToCount(save);
            }
        }
    }

    public final Map<String, CardFrame> getFrames() {
        return (Map) this.frames;
    }
}
