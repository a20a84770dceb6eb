/*
 * Holds a fixed list of the two tab indexes, 1 and 2.
 */
package app.conversation;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class PurchaseTabIndexes {
    public static final List<Integer> tabIndexes = kotlin.collections.CollectionsKt.listOf(new Integer[]{1, 2});
}
