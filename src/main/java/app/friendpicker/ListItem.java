/*
 * Common marker type for picker list rows, with no members of its own.
 */
package app.friendpicker;

public interface ListItem {
}
