/*
 * One page of member rows, the total count and a loading-more flag, with value equality over all
 * three. withLoadingMore builds a copy that changes only the flag.
 */
package app.dordemex.brokers;

import java.util.ArrayList;

public final class BrokerPage {
    public final ArrayList rows;
    public final int total;
    public final boolean loadingMore;

    public BrokerPage(int i, ArrayList arrayList, boolean z) {
        this.rows = arrayList;
        this.total = i;
        this.loadingMore = z;
    }

    public static BrokerPage withLoadingMore(BrokerPage brokerPage, boolean z) {
        ArrayList arrayList = brokerPage.rows;
        // The copy reuses the same rows list object, so a later change to that list shows in both
        // pages.
        return new BrokerPage(brokerPage.total, arrayList, z);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BrokerPage)) {
            return false;
        }
        BrokerPage brokerPage = (BrokerPage) obj;
        return this.rows.equals(brokerPage.rows) && this.total == brokerPage.total && this.loadingMore == brokerPage.loadingMore;
    }

    @Override
    public final int hashCode() {
        // Fields are folded with factor 31 in the order rows, total, flag. For example, a rows
        // hash of h, a total of 5 and a true flag give (h*31 + 5)*31 + 1231.
        return Boolean.hashCode(this.loadingMore) + (java.util.Objects.hashCode(this.total) + this.rows.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("DordeMexMembersOfBrokerPage(rows=").append(this.rows).append(", total=").append(this.total)
                .append(", loadingMore=").append(this.loadingMore).append(")").toString();
    }
}
