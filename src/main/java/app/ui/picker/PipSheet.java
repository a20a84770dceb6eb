package app.ui.picker;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import app.lanrerel.BrokerOption;

import app.badge2.BitmapCache2;
import app.badge2.PipPainter;
import app.badge2.ShadowLayer;

import paint.PaintFactory;

import java.util.ArrayList;
import java.util.List;

public final class PipSheet {
    public final BrokerOption type;
    public final AgencyRankState sheet;
    public int pipSize; public float progress, offsetX; public Object pips;
    public PipSheet(AgencyRankState p, BrokerOption type) { this.sheet = p; this.type = type; this.pips = EmptyList.INSTANCE; }

    /** Rebuilds the pip bitmaps for the current density and places the pip row centred on {@code total}. */
    public final void updateLayout(float total) {
        this.progress = total;
        float stroke = sheet.density;
        // Each pip is 18dp square in pixels.
        int pw = (int) (18 * stroke);
        float blur = 6 * stroke;
        BrokerOption red = BrokerOption.RED;
        List<ShadowLayer> layers = kotlin.collections.CollectionsKt.listOf(new ShadowLayer(0f, 0f, blur,(type == red ? AgencyRankState.pipRed : AgencyRankState.pipNeutral)));
        this.pipSize = BitmapCache2.measureShadow(layers);
        Iterable<Integer> items = type.slots();
        List<Object> out = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        // The cache key includes type name and pixel size, so bitmaps differ per density and type
        // and are reused otherwise.
        for (int style : items) out.add(BitmapCache2.getOrCreate(PaintFactory.keyBuilder(style, "sheet-pip:", type.name(), ":", ":").append(pw).toString(), pw, pw, pipSize, layers, new PipPainter(this, pw, style, 2)));
        this.pips = out;
        int n = type.slots().size();
        // Pip width and 5dp gaps are in dp and scaled once below.
        float pipsWidth = n * 18f;
        // Left offset that centres the row on total: 3 pips at density 2 span (10+54)*2 = 128px,
        // so offsetX = total - 64.
        this.offsetX = total - ((n - 1) * 5f + pipsWidth) * sheet.density / 2f;
    }
}
