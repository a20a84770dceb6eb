/*
 * Immutable pair of an icon url and a tinted flag with value semantics. equals requires both
 * fields to match, and hashCode is url hash × 31 + boolean hash, so equal candidates always hash
 * alike.
 */
package app.vip.center;


public final class VipIconCandidate {
    public final String url;
    public final boolean tinted;

    public VipIconCandidate(String string2, boolean bl) {
        this.url = string2;
        this.tinted = bl;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof VipIconCandidate) {
                VipIconCandidate other = (VipIconCandidate)object;
                // url must be non-null, because equals and hashCode call methods on it.
                if (this.url.equals(other.url) && this.tinted == other.tinted) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.tinted) + this.url.hashCode() * 31;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("VipIconCandidate(url=");
        stringBuilder.append(this.url);
        stringBuilder.append(", tinted=");
        return stringBuilder.append(this.tinted).append(")").toString();
    }
}
