/*
 * Keyed entry that adds a label, a description and purchased and unlocked flags.
 */
package app.conversation;

public interface PurchaseItem extends KeyedItem {
    String getLabel();

    String getDescription();

    boolean isPurchased();

    boolean isUnlocked();
}
