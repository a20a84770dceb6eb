/*
 * Comparator with two modes chosen by kind: kind 0 orders C2C conversation summaries by pinned_at,
 * any other kind orders LantaRen entries by created_at. Both compare the second argument's value
 * against the first, giving descending order with the most recent value first.
 */
package app.chat2;

import com.solvifen.app.core.network.model.C2CConversationSummaryDto;
import com.solvifen.app.core.network.model.LantaRenDto;

import java.util.Comparator;

public final class ConversationComparator implements Comparator {
    public final int kind;

    public ConversationComparator(int kind) {
        super();        this.kind = kind;
    }

    @Override
    public final int compare(Object t, Object t2) {
        switch (this.kind) {
            case 0:
                C2CConversationSummaryDto a = (C2CConversationSummaryDto) t2;
                Long l = a.getPinned_at();
                // A missing pin time counts as 0, so an unpinned conversation sorts after any
                // pinned one with a positive time.
                Long l2 = 0L;
                if (l == null) {
                    l = l2;
                }
                C2CConversationSummaryDto b = (C2CConversationSummaryDto) t;
                Long l3 = b.getPinned_at();
                if (l3 != null) {
                    l2 = l3;
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(l, l2);
            default:
                LantaRenDto a2 = (LantaRenDto) t2;
                Long l4 = a2.getCreated_at();
                // A missing creation time counts as Long.MIN_VALUE, so such entries sort last, and
                // two missing values compare equal.
                long j = Long.MIN_VALUE;
                long j2 = l4 != null ? l4.longValue() : j;
                LantaRenDto b2 = (LantaRenDto) t;
                Long l5 = b2.getCreated_at();
                if (l5 != null) {
                    j = l5.longValue();
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(j2, j);
        }
    }
}
