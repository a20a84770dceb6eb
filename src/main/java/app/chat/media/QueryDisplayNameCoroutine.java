/*
 * Looks up the display name of the content behind a Uri through the owner's content resolver
 * inside a coroutine, returning the name or null. A missing cursor, an empty result, a null column
 * value and any error while querying all end as null.
 */
package app.chat.media;

import android.database.Cursor;
import android.net.Uri;

import app.util3.AppUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class QueryDisplayNameCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageMessageHelper owner;
    public Object result;
    public final Uri uri;

    public QueryDisplayNameCoroutine(ImageMessageHelper imageMessageHelper, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.owner = imageMessageHelper;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create copies the owner helper and the Uri, and stores the scope receiver in result.
        QueryDisplayNameCoroutine queryDisplayNameCoroutine = new QueryDisplayNameCoroutine(this.owner, this.uri, continuation);
        queryDisplayNameCoroutine.result = obj;
        return queryDisplayNameCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((QueryDisplayNameCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        ImageMessageHelper imageMessageHelper = this.owner;
        Uri uri = this.uri;
        Object fallback = null;
        Object displayName;
        try {
            // The projection asks for the single column _display_name, so index 0 in getString
            // below is that column.
            Cursor cursor = imageMessageHelper.getComponents().contentResolver.query(uri, new String[]{"_display_name"}, null, null, null);
            if (cursor == null) {
                displayName = null;
            } else {
                try {
                    // moveToFirst is false for an empty cursor, giving null; only the first row is
                    // read, even if the provider returns more.
                    displayName = cursor.moveToFirst() ? cursor.getString(0) : null;
                } catch (Throwable th) {
                    // On error the cursor is closed with the original exception kept, and that
                    // exception then reaches the outer catch.
                    kotlin.io.CloseableKt.closeFinally(cursor, th);
                    throw th;
                }
                cursor.close();
            }
        } catch (Throwable th) {
            displayName = AppUtils.createFailure(th);
        }
        // A failure, for example a SecurityException from a Uri without read permission, is mapped
        // to the null fallback.
        return !(displayName instanceof Failure) ? displayName : fallback;
    }
}
