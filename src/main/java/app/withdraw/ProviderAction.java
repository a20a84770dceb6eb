/*
 * Function0 on a WithdrawFlowSheet: variant 0 returns sheet.U(), and any other value builds a new
 * WithdrawRepository from sheet.W() on every call.
 */
package app.withdraw;

public final class ProviderAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final WithdrawFlowSheet sheet;

    public ProviderAction(WithdrawFlowSheet withdrawFlowSheet, int i) {
        this.variant = i;
        this.sheet = withdrawFlowSheet;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return this.sheet.U();
            default:
                return new WithdrawRepository(this.sheet.W());
        }
    }
}
