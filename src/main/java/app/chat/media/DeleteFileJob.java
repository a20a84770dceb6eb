/*
 * Runs File.delete on one file inside a coroutine and returns the boxed Boolean it gives, or a
 * failure value when the call throws.
 */
package app.chat.media;

import app.util3.AppUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.io.File;

public final class DeleteFileJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;
    public Object result;

    public DeleteFileJob(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create gives each run a separate instance carrying the same file; the coroutine scope
        // passed in is kept in the result field.
        DeleteFileJob deleteFileJob = new DeleteFileJob(this.file, continuation);
        deleteFileJob.result = obj;
        return deleteFileJob;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // invoke is the entry point: it creates that instance and executes its body immediately
        // with Unit.
        return ((DeleteFileJob) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        File file = this.file;
        // Deletes the file; any thrown error becomes a failure result
        Object deleted;
        try {
            // An existing file that is removed gives true; a path with nothing to delete gives
            // false, which is still returned as a normal result.
            deleted = file.delete();
        } catch (Throwable th) {
            deleted = AppUtils.createFailure(th);
        }
        return AppUtils.boxResult(deleted);
    }
}
