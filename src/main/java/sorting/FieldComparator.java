/*
 * Orders objects in one of two ways chosen by mode. Mode 0 walks an array of key extractors and
 * returns the first non-zero comparison. Any other mode ranks by the priority a ChatMessage gives
 * each object.
 */
package sorting;

import chat.ChatMessage;

import app.buffer.DisplayMode;

import kotlin.jvm.functions.Function1;

import java.util.Comparator;

public final class FieldComparator implements Comparator {
    public final int mode;           // 0 = compare by extractors, otherwise descending priority
    public final Object delegate;

    public FieldComparator(Object delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (mode) {
            case 0: {
                Function1[] extractors = (Function1[]) delegate;
                int len = extractors.length;
                for (int i = 0; i < len; i++) {
                    Comparable cmp = (Comparable) extractors[i].invoke(a);
                    Comparable cmp2 = (Comparable) extractors[i].invoke(b);
                    // Later extractors only break ties, and if every key ties the objects count as
                    // equal.
                    int result = DisplayMode.compareValues(cmp, cmp2);
                    if (result != 0) {
                        return result;
                    }
                }
                return 0;
            }
            default: { /* inverted */
                ChatMessage date = (ChatMessage) delegate;
                int priorityB = date.priorityOf(b);
                int priorityA = date.priorityOf(a);
                // Subtracting a from b puts higher priority first: a=5 and b=2 give -3, so a sorts
                // before b.
                return priorityB - priorityA;
            }
        }
    }
}
