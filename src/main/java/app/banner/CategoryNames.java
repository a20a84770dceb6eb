/*
 * Maps incoming category keys to the names used elsewhere: "king_of_hearts" becomes "king",
 * "collections" becomes "ltoosh", null stays null, and any other string is returned unchanged.
 */
package app.banner;

public final class CategoryNames {
    public static String normalize(String str) {
        String replace;
        if (str == null) {
            return null;
        }
        if (str.equals("king_of_hearts")) {
            replace = "king";
        } else {
            replace = str.equals("collections") ? "ltoosh" : str;
        }
        return replace;
    }
}
