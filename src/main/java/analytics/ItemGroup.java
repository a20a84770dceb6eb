/*
 * Mutable holder pairing an untyped ArrayList of items with a text string.
 */
package analytics;

import java.util.ArrayList;

public final class ItemGroup {
    public ArrayList items;
    public String text;
}
