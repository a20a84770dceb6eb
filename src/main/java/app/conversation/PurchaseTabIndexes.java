package app.conversation;

import Hd.p_2;

import java.util.List;

public abstract class PurchaseTabIndexes {
    /**
     * Fixed tab positions 1 and 2.
     */
    public static final List tabIndexes = kotlin.collections.CollectionsKt.listOf(new Integer[]{1, 2});
}
