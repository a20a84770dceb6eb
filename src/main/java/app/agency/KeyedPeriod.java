/*
 * Value key pairing a start date with a weekly flag. Two keys are equal only when both flag and
 * date match, and the hash combines the same two fields, so equal keys hash alike.
 */
package app.agency;

import java.time.LocalDate;

public final class KeyedPeriod {
    public final boolean weekly;
    public final LocalDate start;

    public KeyedPeriod(boolean weekly, LocalDate start) {
        this.weekly = weekly;
        this.start = start;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof KeyedPeriod) {
                if (weekly == ((KeyedPeriod) other).weekly
                        && start.equals(((KeyedPeriod) other).start)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return start.hashCode() + (Boolean.hashCode(weekly) * 31);
    }

    @Override
    public String toString() {
        return "KeyedPeriod(weekly=" + weekly + ", start=" + start + ")";
    }
}
