package app.cards;

/**
 * Rank glyphs of the card faces, in the command streams of {@link SuitPaths} (0 x,y start, 1 x,y
 * line, 2 three x,y points of a cubic, 3 close), in units of the rank size: x is centred on 0 and
 * the glyph stands on y = 0 and reaches up to y = -0.8.
 *
 * The rank outlines are not in the tree: every rank draws the same placeholder, one solid bar.
 */
public abstract class CardGlyphs {

    private static final float[] PLACEHOLDER = {0.0f, -0.25f, -0.8f, 1.0f, 0.25f, -0.8f, 1.0f, 0.25f, 0.0f, 1.0f, -0.25f, 0.0f, 3.0f};

    public static final float[] GLYPH_PATH_ACE = PLACEHOLDER;
    public static final float[] GLYPH_PATH_TWO = PLACEHOLDER;
    public static final float[] GLYPH_PATH_THREE = PLACEHOLDER;
    public static final float[] GLYPH_PATH_FOUR = PLACEHOLDER;
    public static final float[] GLYPH_PATH_FIVE = PLACEHOLDER;
    public static final float[] GLYPH_PATH_SIX = PLACEHOLDER;
    public static final float[] GLYPH_PATH_SEVEN = PLACEHOLDER;
    public static final float[] GLYPH_PATH_EIGHT = PLACEHOLDER;
    public static final float[] GLYPH_PATH_NINE = PLACEHOLDER;
    public static final float[] GLYPH_PATH_TEN = PLACEHOLDER;
    public static final float[] GLYPH_PATH_TEN_SMALL = PLACEHOLDER;
    public static final float[] GLYPH_PATH_JACK = PLACEHOLDER;
    public static final float[] GLYPH_PATH_QUEEN = PLACEHOLDER;
    public static final float[] GLYPH_PATH_KING = PLACEHOLDER;
}
