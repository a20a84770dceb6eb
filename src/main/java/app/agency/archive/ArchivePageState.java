/*
 * Reports a page's total, possibly null, and whether more is loading.
 */
package app.agency.archive;

public interface ArchivePageState {
    Integer getTotal();

    boolean isLoadingMore();
}
