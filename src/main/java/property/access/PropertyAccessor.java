/*
 * Adds setValue to PropertyReader, giving the read-write getValue/setValue shape used by Kotlin
 * property delegates.
 */
package property.access;

import kotlin.reflect.KProperty;

public interface PropertyAccessor extends PropertyReader {
    void setValue(Object obj, KProperty agencyEntry, Object value);
}
