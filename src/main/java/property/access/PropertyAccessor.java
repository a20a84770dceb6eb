package property.access;

import util.AgencyEntry;

public interface PropertyAccessor extends PropertyReader {
    /**
     * Writing counterpart of getValue: stores value into obj for agencyEntry.
     */
    void setValue(Object obj, AgencyEntry agencyEntry, Object value);
}
