package app.withdraw;

/**
 * Base type for one-off withdraw effects.
 */
public abstract class WithdrawEffect {

    /** No transfer pending: only the confirm button is re-checked. */
    public static final class RefreshEffect extends WithdrawEffect {
        public static final RefreshEffect INSTANCE = new RefreshEffect();

        private RefreshEffect() {
        }
    }

    /** A transfer is being submitted: the confirm button is disabled. */
    public static final class DisableButtonEffect extends WithdrawEffect {
        public static final DisableButtonEffect INSTANCE = new DisableButtonEffect();

        private DisableButtonEffect() {
        }
    }

    /** The transfer went through: the result step shows the amount and the recipient. */
    public static final class BalanceEffect extends WithdrawEffect {
        public static final BalanceEffect INSTANCE = new BalanceEffect();

        private BalanceEffect() {
        }
    }
}
