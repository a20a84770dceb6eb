/*
 * Four constant shape outlines, each a flat float array in which a tag value is followed by its
 * coordinates: 0.0 and 1.0 take one x,y pair, 2.0 takes three pairs, and 3.0 takes none and ends a
 * sub-shape. All coordinates lie between 0 and 1.
 */
package app.cards;

public abstract class SuitPaths {

    /**
     * Holds five sub-shapes, each opened by 0.0 and ended by 3.0; the first starts at (0.695,
     * 0.26), and its fourth three-pair group ends back at that point.
     */
    public static final float[] clubs = {0.0f, 0.695f, 0.26f, 2.0f, 0.695f, 0.1523f, 0.6077f, 0.065f, 0.5f, 0.065f, 2.0f, 0.3923f, 0.065f, 0.305f, 0.1523f, 0.305f, 0.26f, 2.0f, 0.305f, 0.3677f, 0.3923f, 0.455f, 0.5f, 0.455f, 2.0f, 0.6077f, 0.455f, 0.695f, 0.3677f, 0.695f, 0.26f, 3.0f, 0.0f, 0.455f, 0.57f, 2.0f, 0.455f, 0.4623f, 0.3677f, 0.375f, 0.26f, 0.375f, 2.0f, 0.1523f, 0.375f, 0.065f, 0.4623f, 0.065f, 0.57f, 2.0f, 0.065f, 0.6777f, 0.1523f, 0.765f, 0.26f, 0.765f, 2.0f, 0.3677f, 0.765f, 0.455f, 0.6777f, 0.455f, 0.57f, 3.0f, 0.0f, 0.935f, 0.57f, 2.0f, 0.935f, 0.4623f, 0.8477f, 0.375f, 0.74f, 0.375f, 2.0f, 0.6323f, 0.375f, 0.545f, 0.4623f, 0.545f, 0.57f, 2.0f, 0.545f, 0.6777f, 0.6323f, 0.765f, 0.74f, 0.765f, 2.0f, 0.8477f, 0.765f, 0.935f, 0.6777f, 0.935f, 0.57f, 3.0f, 0.0f, 0.61f, 0.52f, 2.0f, 0.61f, 0.45925f, 0.56075f, 0.41f, 0.5f, 0.41f, 2.0f, 0.43925f, 0.41f, 0.39f, 0.45925f, 0.39f, 0.52f, 2.0f, 0.39f, 0.58075f, 0.43925f, 0.63f, 0.5f, 0.63f, 2.0f, 0.56075f, 0.63f, 0.61f, 0.58075f, 0.61f, 0.52f, 3.0f, 0.0f, 0.45f, 0.56f, 2.0f, 0.45f, 0.77f, 0.4f, 0.87f, 0.3f, 0.96f, 1.0f, 0.7f, 0.96f, 2.0f, 0.6f, 0.87f, 0.55f, 0.77f, 0.55f, 0.56f, 3.0f};

    /**
     * Tags and coordinates share one array, so a reader must step by these counts rather than scan
     * for tag values: 0.0 is followed by two values, each 2.0 by six, and the last group here ends
     * at (0.5, 0.92), the starting point.
     */
    public static final float[] hearts = {0.0f, 0.5f, 0.92f, 2.0f, 0.22f, 0.7f, 0.04f, 0.53f, 0.04f, 0.31f, 2.0f, 0.04f, 0.15f, 0.16f, 0.05f, 0.3f, 0.05f, 2.0f, 0.39f, 0.05f, 0.46f, 0.1f, 0.5f, 0.18f, 2.0f, 0.54f, 0.1f, 0.61f, 0.05f, 0.7f, 0.05f, 2.0f, 0.84f, 0.05f, 0.96f, 0.15f, 0.96f, 0.31f, 2.0f, 0.96f, 0.53f, 0.78f, 0.7f, 0.5f, 0.92f, 3.0f};

    public static final float[] spades = {0.0f, 0.5f, 0.03f, 2.0f, 0.64f, 0.24f, 0.94f, 0.38f, 0.94f, 0.61f, 2.0f, 0.94f, 0.75f, 0.83f, 0.83f, 0.71f, 0.83f, 2.0f, 0.63f, 0.83f, 0.57f, 0.79f, 0.54f, 0.73f, 2.0f, 0.55f, 0.83f, 0.59f, 0.9f, 0.68f, 0.96f, 1.0f, 0.32f, 0.96f, 2.0f, 0.41f, 0.9f, 0.45f, 0.83f, 0.46f, 0.73f, 2.0f, 0.43f, 0.79f, 0.37f, 0.83f, 0.29f, 0.83f, 2.0f, 0.17f, 0.83f, 0.06f, 0.75f, 0.06f, 0.61f, 2.0f, 0.06f, 0.38f, 0.36f, 0.24f, 0.5f, 0.03f, 3.0f};

    public static final float[] diamonds = {0.0f, 0.5f, 0.02f, 2.0f, 0.61f, 0.22f, 0.75f, 0.37f, 0.9f, 0.5f, 2.0f, 0.75f, 0.63f, 0.61f, 0.78f, 0.5f, 0.98f, 2.0f, 0.39f, 0.78f, 0.25f, 0.63f, 0.1f, 0.5f, 2.0f, 0.25f, 0.37f, 0.39f, 0.22f, 0.5f, 0.02f, 3.0f};
}
