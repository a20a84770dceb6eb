/*
 * Supplier that returns the owning ChatFragment's activity. requireActivity throws
 * IllegalStateException if the fragment is not attached when invoke runs, and kind does not change
 * the result.
 */
package app.withdraw;

import kotlin.jvm.functions.Function0;

public final class DelegatedAction implements Function0 {
    public final int kind;
    public final ChatFragment owner;

    public DelegatedAction(ChatFragment chatFragment, int i) {
        this.kind = i;
        this.owner = chatFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.owner.requireActivity();
            default:
                return this.owner.requireActivity();
        }
    }
}
