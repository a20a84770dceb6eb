/*
 * Static holder of a list shared across the process; it starts empty, and getItems returns it cast
 * to List.
 */
package app.entertainment.room;

import java.util.List;

public abstract class ItemCache {
    public static Object items = kotlin.collections.EmptyList.INSTANCE;
    public static String tag = "";

    public static List getItems() {
        return (List) items;
    }
}
