package app.lantaren.chat;

import java.util.Comparator;

/**
 * Orders chat items by id text using compareValues.
 */
public final class ByKeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((LantaRenChatItem) obj).getId(), ((LantaRenChatItem) obj2).getId());
    }
}
