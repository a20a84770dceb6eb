/*
 * Holds the suspended state of UserSession.resetSession: the current value, context and force
 * flag, plus the state and label. invokeSuspend re-enters resetSession with this object.
 */
package app.session2;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProfileSyncContinuation extends ContinuationImpl {
    public Object current;
    public Context context;
    public boolean force;
    public Object state;
    public int label;
    public final UserSession userSession;

    public ProfileSyncContinuation(UserSession userSession, ContinuationImpl continuation) {
        super(continuation);
        this.userSession = userSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // The top bit of label flags a resumption, so resetSession continues from the saved fields
        // instead of its null and false arguments.
        this.label |= Integer.MIN_VALUE;
        return this.userSession.resetSession(null, null, false, this);
    }
}
