/*
 * Holds the suspended state of BalanceManager.fetchBalance: the token, context, mutex, force flag
 * and attempt count, plus the state and label. invokeSuspend re-enters fetchBalance with this
 * object.
 */
package app.session2;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class TokenRefreshContinuation extends ContinuationImpl {
    public String token;
    public Context context;
    public Mutex mutex;
    public boolean force;
    public int attempt;
    public Object state;
    public int label;
    public final BalanceManager balanceManager;

    public TokenRefreshContinuation(BalanceManager balanceManager, ContinuationImpl continuation) {
        super(continuation);
        this.balanceManager = balanceManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // The top bit of label marks a resumption, so fetchBalance resumes with the saved token,
        // mutex and attempt rather than its null and false arguments.
        this.label |= Integer.MIN_VALUE;
        return this.balanceManager.fetchBalance(null, null, false, this);
    }
}
