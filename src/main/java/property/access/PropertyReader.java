/*
 * Read-only property contract: getValue takes the owner object and the KProperty and returns the
 * value.
 */
package property.access;

import kotlin.reflect.KProperty;

public interface PropertyReader {
    Object getValue(Object obj, KProperty agencyEntry);
}
