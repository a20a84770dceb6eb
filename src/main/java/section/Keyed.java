package section;

/**
 * Contract for objects that supply a String key through getKey.
 */
public interface Keyed {
    String getKey();
}
