/*
 * A one-argument function on a card table whose kind picks what it does. Kind 0 passes an Integer
 * index to the table's clickHandler and returns its Pair. Any other kind looks up a String key in
 * the table view's pod bitmaps.
 */
package app.cardgame.core;

import android.graphics.Bitmap;
import app.pods.PodImages;
import cardgame.CardGameTable;

public final class ImageLookup implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final CardGameTable owner;

    public ImageLookup(CardGameTable cardGameTable, int i) {
        this.kind = i;
        this.owner = cardGameTable;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Integer index = (Integer) obj;
                index.intValue();
                return (kotlin.Pair) this.owner.clickHandler.invoke(index);
            default:
                String key = (String) obj;
                PodImages pods = this.owner.tableView.getPods();
                // A null key returns null without reading the map.
                return key != null ? pods.bitmaps.get(key) : null;
        }
    }
}
