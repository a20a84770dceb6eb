/*
 * Contract for list entries that expose a string key.
 */
package app.conversation;

public interface KeyedItem {
    String getKey();
}
