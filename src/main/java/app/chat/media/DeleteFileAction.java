/*
 * Deletes one file as a coroutine body and returns the boxed outcome of File.delete, with any
 * exception captured as a failure value instead of thrown.
 */
package app.chat.media;

import app.util3.AppUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.io.File;

public final class DeleteFileAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final File file;

    public DeleteFileAction(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each coroutine run needs its own instance, so create copies the file into a new object
        // and keeps the scope receiver in the scope field.
        DeleteFileAction deleteFileAction = new DeleteFileAction(this.file, continuation);
        deleteFileAction.scope = obj;
        return deleteFileAction;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // invoke builds that fresh instance and runs its body at once with Unit as the resumed
        // value.
        return ((DeleteFileAction) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        File file = this.file;
        // Deletes the file; any thrown error becomes a failure result
        Object deleted;
        try {
            // File.delete returns false without throwing when nothing is removed, for example for
            // a missing path, so that case yields boxed false, not a failure.
            deleted = file.delete();
        } catch (Throwable th) {
            deleted = AppUtils.createFailure(th);
        }
        return AppUtils.boxResult(deleted);
    }
}
