package app.lantaren.chat;

import app.buffer.AgeCalculator;

import java.util.Comparator;

/**
 * Orders chat items by id text using AgeCalculator.compareText.
 */
public final class ByKeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return AgeCalculator.compareText(((LantaRenChatItem) obj).id, ((LantaRenChatItem) obj2).id);
    }
}
