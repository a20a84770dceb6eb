/*
 * Suspend lambda that shuts down the shared ChatDatabase singleton. Under
 * ChatDatabase.migrationLock it takes the current instance, sets the static instance to null and
 * version to 0, and then closes the instance it took, so code that takes the same lock afterwards
 * finds no open database. invoke creates a fresh frame with the scope and runs the body to the end
 * at once, because the body never suspends.
 */
package app.bootstrap;

import app.util3.AppUtils;

import com.solvifen.app.core.chatdb.ChatDatabase;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;


import kotlinx.coroutines.CoroutineScope;

public final class CloseChatDatabaseAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public CloseChatDatabaseAction(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CloseChatDatabaseAction closeChatDatabaseAction = new CloseChatDatabaseAction(2, continuation);
        closeChatDatabaseAction.scope = obj;
        return closeChatDatabaseAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        synchronized (ChatDatabase.migrationLock) {
            ChatDatabase chatDatabase_Impl = ChatDatabase.instance;
            // The static field is cleared before close, so a failing close still leaves the
            // singleton reset.
            ChatDatabase.instance = null;
            ChatDatabase.version = 0;
            if (chatDatabase_Impl != null) {
                try {
                    chatDatabase_Impl.close();
                } catch (Throwable th) {
                    AppUtils.createFailure(th);
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        CloseChatDatabaseAction closeChatDatabaseAction = (CloseChatDatabaseAction) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        closeChatDatabaseAction.invokeSuspend(unit);
        return unit;
    }
}
