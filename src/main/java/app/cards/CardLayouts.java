/*
 * Constant layout tables for card drawing: a list of two identifier strings with two offset
 * values, and one float table for each count from two to ten that holds that many x,y pairs, every
 * value between 0 and 1.
 */
package app.cards;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class CardLayouts {
    public static final List<String> faceIds = kotlin.collections.CollectionsKt.listOf(new String[]{"card_face_top", "card_face_bottom"});
    public static final float[] stackOffsets = {0.62f, 0.97f};

    /**
     * Even indexes hold the first coordinate and odd indexes the second, so this table is the
     * pairs (0.5, 0.2) and (0.5, 0.8); the table for n entries has length 2n.
     */
    public static final float[] twoCardPositions = {0.5f, 0.2f, 0.5f, 0.8f};

    public static final float[] threeCardPositions = {0.5f, 0.2f, 0.5f, 0.5f, 0.5f, 0.8f};

    public static final float[] fourCardPositions = {0.33f, 0.2f, 0.67f, 0.2f, 0.33f, 0.8f, 0.67f, 0.8f};

    public static final float[] fiveCardPositions = {0.33f, 0.2f, 0.67f, 0.2f, 0.5f, 0.5f, 0.33f, 0.8f, 0.67f, 0.8f};

    public static final float[] sixCardPositions = {0.33f, 0.2f, 0.67f, 0.2f, 0.33f, 0.5f, 0.67f, 0.5f, 0.33f, 0.8f, 0.67f, 0.8f};

    public static final float[] sevenCardPositions = {0.33f, 0.2f, 0.67f, 0.2f, 0.5f, 0.35f, 0.33f, 0.5f, 0.67f, 0.5f, 0.33f, 0.8f, 0.67f, 0.8f};

    public static final float[] eightCardPositions = {0.33f, 0.2f, 0.67f, 0.2f, 0.5f, 0.35f, 0.33f, 0.5f, 0.67f, 0.5f, 0.5f, 0.65f, 0.33f, 0.8f, 0.67f, 0.8f};

    public static final float[] nineCardPositions = {0.33f, 0.2f, 0.67f, 0.2f, 0.33f, 0.4f, 0.67f, 0.4f, 0.5f, 0.5f, 0.33f, 0.6f, 0.67f, 0.6f, 0.33f, 0.8f, 0.67f, 0.8f};

    public static final float[] tenCardPositions = {0.33f, 0.2f, 0.67f, 0.2f, 0.5f, 0.3f, 0.33f, 0.4f, 0.67f, 0.4f, 0.33f, 0.6f, 0.67f, 0.6f, 0.5f, 0.7f, 0.33f, 0.8f, 0.67f, 0.8f};
}
