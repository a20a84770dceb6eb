/*
 * Coroutine body that asks a ContentResolver for the display name of a content Uri and returns it
 * as a String, or null. It requests only the _display_name column, reads the first row and closes
 * the cursor on both success and error. A null cursor, an empty result or an exception thrown by
 * the query all end as null rather than propagating.
 */
package app.voice.room;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.util3.AppUtils;

public final class DisplayNameQuery extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final ContentResolver resolver;
    public final Uri uri;

    public DisplayNameQuery(ContentResolver contentResolver, Uri uri, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.resolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        DisplayNameQuery displayNameQuery = new DisplayNameQuery(this.resolver, this.uri, continuation);
        // create stores the scope in a fresh instance, so each run starts from its own object
        // sharing the same resolver and uri.
        displayNameQuery.scope = obj;
        return displayNameQuery;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        ContentResolver contentResolver = this.resolver;
        Uri uri = this.uri;
        try {
            Cursor query = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null);
            Object obj2 = null;
            if (query != null) {
                try {
                    Cursor cursor = query;
                    if (cursor.moveToFirst()) {
                        // Column index 0 is the only requested column; a null in that cell also
                        // yields null.
                        obj2 = cursor.getString(0);
                    }
                } catch (Throwable th2) {
                    // closeFinally closes the cursor while keeping the original exception, which
                    // is then rethrown to the outer catch and turned into null.
                    kotlin.io.CloseableKt.closeFinally(query, th2);
                    throw th2;
                }
                query.close();
            }
            obj = obj2;
        } catch (Throwable th) {
            obj = AppUtils.createFailure(th);
        }
        return (obj instanceof kotlin.Result.Failure) ? null : obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        // invoke builds a new instance and runs its body at once with Unit; nothing in the body
        // suspends, so the query runs on the calling thread.
        return ((DisplayNameQuery) create(coroutineScope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
