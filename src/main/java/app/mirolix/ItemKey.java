package app.mirolix;

/**
 * Gives list items a string key used to tell items apart.
 */
public interface ItemKey {
    String getKey();
}
