/*
 * Looks up a content URI's display name through the session's ContentResolver as a suspendable
 * two-argument lambda. create builds a fresh copy bound to the same checker and URI and stores the
 * scope value; invoke creates one and runs its body at once. The body has no suspension points, so
 * the query runs entirely within that call, and it returns the name or null.
 */
package app.chat.media2;

import android.database.Cursor;
import android.net.Uri;

import app.util3.AppUtils;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DisplayNameQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final MediaTypeChecker this$0;
    public final Uri uri;

    public DisplayNameQuery(MediaTypeChecker mediaTypeChecker, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.this$0 = mediaTypeChecker;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        DisplayNameQuery displayNameQuery = new DisplayNameQuery(this.this$0, this.uri, completion);
        displayNameQuery.scope = value;
        return displayNameQuery;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            // Only the _display_name column is requested, so the name is always at index 0 of the
            // first row.
            Cursor query = this.this$0.session.contentResolver.query(this.uri, new String[]{"_display_name"}, null, null, null);
            // A null cursor, an empty result and a null column value all end as a null name.
            if (query == null) {
                outcome = null;
            } else {
                String displayName;
                try {
                    if (query.moveToFirst()) {
                        displayName = query.getString(0);
                    } else {
                        displayName = null;
                    }
                } catch (Throwable throwable) {
                    // closeFinally closes the cursor while keeping the original throwable, which
                    // is then rethrown into the outer catch.
                    kotlin.io.CloseableKt.closeFinally(query, throwable);
                    throw throwable;
                }
                // Closing here on the normal path means the cursor is released on both the success
                // and the failure branch.
                query.close();
                outcome = displayName;
            }
        } catch (Throwable throwable) {
            // The throwable becomes a failure value so the return below can map it to null instead
            // of propagating it.
            outcome = AppUtils.createFailure(throwable);
        }
        // Any failure while querying yields no name.
        return !(outcome instanceof Result.Failure) ? outcome : null;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Starts the body immediately with Unit as the resumption value and returns its result
        // directly.
        return ((DisplayNameQuery) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
