/*
 * Mutable slot that pairs an ItemConfig with its ItemState and a selection flag; all three start
 * as null or false.
 */
package app.banner;

public final class ItemHolder {
    public ItemConfig config;
    public ItemState item;
    public boolean selected;
}
