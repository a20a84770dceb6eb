/*
 * Value type for one calendar grid cell, made of a day number, an int status and a flag for
 * whether it is today, with field-wise equality and a readable toString.
 */
package app.mirolix;

public final class CalendarCell {
    public final int day;
    public final int status;
    public final boolean today;

    public CalendarCell(int i, int i2, boolean z) {
        this.day = i;
        this.status = i2;
        this.today = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof CalendarCell) && this.day == ((CalendarCell) obj).day && this.status == ((CalendarCell) obj).status && this.today == ((CalendarCell) obj).today;
    }

    @Override
    public final int hashCode() {
        // Combines day, status and today in that order with the multiply-by-31 scheme.
        // Objects.hashCode autoboxes the int and returns the int itself, so day 5, status 1, not
        // today gives (5*31+1)*31+1237 = 6073.
        return Boolean.hashCode(this.today) + (java.util.Objects.hashCode(this.status) + Integer.hashCode(this.day) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CalendarCell(day=");
        sb.append(this.day);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", today=");
        return sb.append(this.today).append(")").toString();
    }
}
