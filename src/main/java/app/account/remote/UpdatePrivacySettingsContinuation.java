/*
 * Stores the resumed result and state label of AccountRepository.updatePrivacySettings, and calls
 * it again with itself on resumption, every other argument 0 or null.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdatePrivacySettingsContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public UpdatePrivacySettingsContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marking the sign bit tells updatePrivacySettings to resume from the stored label instead
        // of restarting.
        this.label |= Integer.MIN_VALUE;
        return this.repository.updatePrivacySettings(0, null, null, null, null, null, this);
    }
}
