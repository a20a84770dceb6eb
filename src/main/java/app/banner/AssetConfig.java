/*
 * Holds one shared CardCornerMark, built at class load from the diagonal tile's d and c arrays and
 * a CardShadow from Hd.o.C0 over the highlight colours. Each instance also gets its own
 * BadgeSyncJob starting at 0.
 */
package app.banner;

import app.cards2.CardShadow;
import app.ui.badge.CardCornerMark;
import app.ui.theme.ShadowTokens;
import app.ui.theme.TileTokens;

public final class AssetConfig {
    public static final CardCornerMark defaultOptions = new CardCornerMark((long[]) TileTokens.diagonalTile.d, (float[]) TileTokens.diagonalTile.c, (CardShadow) Hd.o.C0(ShadowTokens.highlightColors));
    public final BadgeSyncJob scaleState = new BadgeSyncJob(0.0f);
}
