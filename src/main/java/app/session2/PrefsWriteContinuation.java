/*
 * Holds the suspended state of UserSession2.saveAuthUser: a saved context plus the result and
 * label. invokeSuspend re-enters saveAuthUser with this object.
 */
package app.session2;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PrefsWriteContinuation extends ContinuationImpl {
    public Context context;
    public Object result;
    public int label;
    public final UserSession2 store;

    public PrefsWriteContinuation(UserSession2 userSession2, ContinuationImpl continuation) {
        super(continuation);
        this.store = userSession2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label marks a resumption, so the saved context is used rather than the
        // null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.store.saveAuthUser(null, null, this);
    }
}
