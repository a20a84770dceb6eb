package app.withdraw;

/**
 * Base type of the account-loading states that WithdrawStateCollector switches on; it declares no
 * members.
 */
public abstract class WithdrawLoadState {
}
