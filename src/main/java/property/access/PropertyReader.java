package property.access;

import util.AgencyEntry;

public interface PropertyReader {
    /**
     * Returns the value read from obj for agencyEntry.
     */
    Object getValue(Object obj, AgencyEntry agencyEntry);
}
