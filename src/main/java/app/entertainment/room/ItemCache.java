package app.entertainment.room;

import java.util.List;

public abstract class ItemCache {
    /**
     * Starts as the shared empty list, so getItems never returns null before the first assignment.
     */
    public static Object items = Hd.w_2.a;
    public static String tag = "";

    public static List getItems() {
        return (List) items;
    }
}
