package app.chat.media;

import app.util3.AppUtils;
import async.CoroutineScope;
import base.Result;
import base.Unit;
import continuation.Continuation;
import coroutine.SuspendLambda;
import func.Function2;
import intrinsics.CoroutineSingletons;

import java.io.File;

/**
 * Suspend block that deletes one file off the caller's thread; the outcome is a Result holding
 * either the boolean from File.delete or a wrapped failure.
 */
public final class DeleteFileAction extends SuspendLambda implements Function2 {
    public Object scope;
    public final File file;

    public DeleteFileAction(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        DeleteFileAction deleteFileAction = new DeleteFileAction(this.file, continuation);
        // The scope handed to create is kept so invokeSuspend can read it; each invoke builds a
        // fresh instance.
        deleteFileAction.scope = obj;
        return deleteFileAction;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((DeleteFileAction) create((Continuation) completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here before any deletion is attempted.
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        File file = this.file;
        // Deletes the file; any thrown error becomes a failure result
        Object deleted;
        try {
            // False, not an exception, is the usual signal that the file was missing or could not
            // be removed.
            deleted = file.delete();
        } catch (Throwable th) {
            deleted = AppUtils.wrapFailure(th);
        }
        return new Result(deleted);
    }
}
