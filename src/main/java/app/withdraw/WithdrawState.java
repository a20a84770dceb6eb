package app.withdraw;

/**
 * Base type for withdraw list states.
 */
public abstract class WithdrawState {

    /** Nothing searched yet: no progress, no status text, an empty list (the transfer sheet's search states). */
    public static final class AnalyticsLog extends WithdrawState {
        public static final AnalyticsLog INSTANCE = new AnalyticsLog();

        private AnalyticsLog() {
        }
    }

    /** A search is running. */
    public static final class HeaderRow extends WithdrawState {
        public static final HeaderRow INSTANCE = new HeaderRow();

        private HeaderRow() {
        }
    }

    /** A failed search with the text to show. */
    public static final class Error extends WithdrawState {
        public final String message;

        public Error(String message) {
            this.message = message;
        }
    }
}
