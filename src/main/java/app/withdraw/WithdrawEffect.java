package app.withdraw;

/**
 * Base type for one-off withdraw effects.
 */
public abstract class WithdrawEffect {
}
