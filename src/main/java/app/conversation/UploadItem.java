/*
 * Keyed list entry for an upload option that carries a kind, a purchase id and a credit count,
 * with equality over all three fields.
 */
package app.conversation;

public final class UploadItem implements KeyedItem {
    public final int kind;
    public final int purchaseId;
    public final int credits;

    public UploadItem(int kind, int purchaseId, int credits) {
        this.kind = kind;
        this.purchaseId = purchaseId;
        this.credits = credits;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadItem)) return false;
        UploadItem that = (UploadItem) o;
        if (this.kind != that.kind) return false;
        if (this.purchaseId != that.purchaseId) return false;
        return this.credits == that.credits;
    }

    @Override
    public final String getKey() {
        // The key uses only kind, so two items of the same kind but different purchaseId or
        // credits share a key without being equal.
        return "upload:" + this.kind;
    }

    @Override
    public final int hashCode() {
        // Computes (kind*31 + purchaseId)*31 + credits. For example, kind 1, purchaseId 2 and
        // credits 3 give (31+2)*31+3 = 1026.
        return Integer.hashCode(this.credits) + (((java.util.Objects.hashCode(this.purchaseId) + Integer.hashCode(this.kind) * 31) * 31));
    }

    @Override
    public final String toString() {
        return "Upload(kind=" + this.kind + ", purchaseId=" + this.purchaseId + ", credits=" + this.credits + ")";
    }
}
