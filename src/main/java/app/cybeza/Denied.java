/*
 * PermissionResult for a refusal that carries a BlockReason. Two Denied values are equal exactly
 * when their reasons match, and the hash is the hash of the reason.
 */
package app.cybeza;

/**
 * 权限被拒绝
 */
public final class Denied implements PermissionResult {

    public final BlockReason reason;

    /**
     * 构造函数
     * @param reason 阻止原因
     */
    public Denied(BlockReason reason) {
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Denied)) return false;
        Denied that = (Denied) other;
        // Reference comparison is enough because BlockReason is an enum.
        return this.reason == that.reason;
    }

    @Override
    public int hashCode() {
        return this.reason.hashCode();
    }

    @Override
    public String toString() {
        return "Denied(reason=" + this.reason + ')';
    }
}
