/*
 * Immutable key for a media period: a period uid plus ad group and ad indexes, a position and a
 * next ad group index. The value -1 marks unset indexes and, in the one-argument constructor, the
 * position. Equality and hashing cover all five fields.
 */
package dispatch;

public final class MediaPeriodId {
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final int nextAdGroupIndex;
    public final Object periodUid;
    public final long positionUs;

    public MediaPeriodId(Object periodUid) {
        // Sets the position and all three ad indexes to -1.
        this(-1L, periodUid);
    }

    public MediaPeriodId withPeriodUid(Object newPeriodUid) {
        // Returns this when the uid already matches, so no new object is made; a null periodUid
        // makes this call throw.
        if (this.periodUid.equals(newPeriodUid)) {
            return this;
        }
        return new MediaPeriodId(newPeriodUid, this.adGroupIndex, this.adIndexInAdGroup, this.positionUs, this.nextAdGroupIndex);
    }

    public boolean isAd() {
        // Only adGroupIndex is checked; every shorter constructor sets it to -1, so ids built with
        // them are never ads.
        return this.adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof MediaPeriodId) {
            MediaPeriodId mediaPeriodId = (MediaPeriodId) other;
            return this.periodUid.equals(mediaPeriodId.periodUid) && this.adGroupIndex == mediaPeriodId.adGroupIndex && this.adIndexInAdGroup == mediaPeriodId.adIndexInAdGroup && this.positionUs == mediaPeriodId.positionUs && this.nextAdGroupIndex == mediaPeriodId.nextAdGroupIndex;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of positionUs enter the hash. For example, a uid hash of 0 with
        // every other field at -1 gives 16336, then 506415, then 15698864, and finally 486664783.
        return ((((((((this.periodUid.hashCode() + 527) * 31) + this.adGroupIndex) * 31) + this.adIndexInAdGroup) * 31) + ((int) this.positionUs)) * 31) + this.nextAdGroupIndex;
    }

    public MediaPeriodId(long positionUs, Object periodUid) {
        this(periodUid, -1, -1, positionUs, -1);
    }

    public MediaPeriodId(int nextAdGroupIndex, long positionUs, Object periodUid) {
        this(periodUid, -1, -1, positionUs, nextAdGroupIndex);
    }

    public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long positionUs, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.positionUs = positionUs;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }
}
