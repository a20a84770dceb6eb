/*
 * Holds a DetailState and a mutable count that starts at zero.
 */
package app.vip.center;

public final class VipSourceHolder {
    public int count;
    public final DetailState store;

    public VipSourceHolder(DetailState detailState) {
        this.store = detailState;
    }
}
