/*
 * Keeps the pip bitmaps for one team's row on a GradientSeekView. updateLayout builds one glow
 * layer coloured by team and renders a shadow bitmap for each of the team's slots. It also
 * computes the starting x that centres the row on the given position.
 */
package app.ui.picker;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import app.lanrerel.Team;

import app.badge2.ShadowBitmapCache;
import app.badge2.RenderAction;
import app.badge2.ShadowLayer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PipSheet {
    public final Team type;
    public final GradientSeekView view;
    /**
     * pips stays empty until updateLayout runs. pipInset is the shadow padding reserved around
     * each pip.
     */
    public int pipInset; public float centerX, pipStartX; public List<Bitmap> pips;
    public PipSheet(GradientSeekView p, Team type) { this.view = p; this.type = type; this.pips = Collections.emptyList(); }

    /** Rebuilds the pip bitmaps for the current density and places the pip row centred on {@code total}. */
    public final void updateLayout(float total) {
        this.centerX = total;
        float stroke = view.getDensity();
        int pw = (int) (18 * stroke);
        float blur = 6 * stroke;
        Team red = Team.RED;
        List<ShadowLayer> layers = kotlin.collections.CollectionsKt.listOf(new ShadowLayer(0f, 0f, blur,(type == red ? GradientSeekView.PINK_RED : GradientSeekView.BLUE_GLOW)));
        this.pipInset = ShadowBitmapCache.totalShadowPadding(layers);
        Iterable<Integer> items = type.slots();
        List<Bitmap> out = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        // The cache key joins the team name, slot style and pixel size, so a change in density
        // gives different keys.
        for (int style : items) out.add(ShadowBitmapCache.createShadowBitmap(new StringBuilder("sheet-pip:").append(type.name()).append(":").append(style).append(":").append(pw).toString(), pw, pw, pipInset, layers, new RenderAction(this, pw, style, 2)));
        this.pips = out;
        int n = type.slots().size();
        float pipsWidth = n * 18f;
        // The row width in dp is n pips of 18 plus n - 1 gaps of 5. For example, 3 slots at
        // density 2 centred on 100 start at 100 - (10 + 54) * 2 / 2 = 36.
        this.pipStartX = total - ((n - 1) * 5f + pipsWidth) * view.getDensity() / 2f;
    }
}
