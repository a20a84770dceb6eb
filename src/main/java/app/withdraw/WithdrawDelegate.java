package app.withdraw;

/**
 * Marker interface with no members; implementing it adds no behavior.
 */
public interface WithdrawDelegate {
}
