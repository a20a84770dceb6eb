package app.mirolix;

/**
 * Gives list rows a string key used to tell rows apart.
 */
public interface ListState {
    String getKey();
}
