package app.withdraw;

/**
 * Base type for withdraw list states.
 */
public abstract class WithdrawState {
}
