package app.dordemex.brokers;

/**
 * Stateless lookup result for a search in progress; every instance is equal to every other and
 * shares one constant hash code.
 */
public final class SearchingState implements LookupResult {
    public static final SearchingState INSTANCE = new SearchingState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof SearchingState;
    }

    @Override
    public final int hashCode() {
        return -1102312280;
    }

    @Override
    public final String toString() {
        return "Searching";
    }
}
