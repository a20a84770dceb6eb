package app.withdraw;

/**
 * Unchecked failure from the withdraw gateway that keeps the gateway error alongside the message
 * and cause, so callers can inspect it.
 */
public final class WithdrawApiException extends IllegalStateException {
    public final WithdrawGatewayError error;

    public WithdrawApiException(WithdrawGatewayError withdrawGatewayError, String str, Exception exc) {
        super(str, exc);
        this.error = withdrawGatewayError;
    }
}
