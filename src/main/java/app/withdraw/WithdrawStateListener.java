package app.withdraw;

/**
 * Marker type of the withdraw PIN states; {@link #NoError} is the state of an accepted PIN.
 */
public interface WithdrawStateListener {
    /** The PIN check came back without a failure (SwitchLambda 21). */
    WithdrawStateListener NoError = new WithdrawStateListener() { };
}
