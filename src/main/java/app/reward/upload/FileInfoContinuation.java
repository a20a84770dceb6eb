/*
 * Queries the content resolver for a Uri's display name and byte size, run as a suspend block for
 * CustomRequestFormActivity. The result is a Pair of (name or null, size or -1). A null cursor, an
 * empty cursor and any thrown exception all give the same fallback (null, -1). A missing column
 * only blanks its own half of the pair. The cursor is closed on both normal and exceptional exits.
 */
package app.reward.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.util3.AppUtils;
import kotlinx.coroutines.CoroutineScope;
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Result.Failure;
import kotlin.Pair;
import kotlin.Unit;

public final class FileInfoContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CustomRequestFormActivity activity;
    public final Uri uri;

    public FileInfoContinuation(CustomRequestFormActivity customRequestFormActivity, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.activity = customRequestFormActivity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FileInfoContinuation(this.activity, this.uri, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Pair pair2;
        Object value;
        AppUtils.throwIfFailure(obj);
        Uri uri = this.uri;
        int i = CustomRequestFormActivity.REQUEST_NONE;
        Context context = this.activity;
        try {
            // Only the display-name and size columns are requested, with no selection or sort
            // order.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
            if (cursor == null) {
                value = null;
            } else {
                Cursor cursor2 = cursor;
                Pair pair22;
                try {
                    Cursor receiver = cursor2;
                    if (receiver.moveToFirst()) {
                        int index = receiver.getColumnIndex("_display_name");
                        String displayName = index >= 0 ? receiver.getString(index) : null;
                        int sizeIndex = receiver.getColumnIndex("_size");
                        // -1 marks an unknown size, used when the size column is absent or null.
                        // For example, a provider without _size gives (name, -1).
                        pair2 = new Pair(displayName, Long.valueOf((sizeIndex < 0 || receiver.isNull(sizeIndex)) ? -1L : receiver.getLong(sizeIndex)));
                    } else {
                        pair2 = new Pair(null, -1L);
                    }
                    pair22 = pair2;
                } catch (Throwable th) {
                    // Closes the cursor with the original throwable attached and then rethrows, so
                    // the outer catch turns the throwable into a failure value.
                    try {
                        throw th;
                    } catch (Throwable th3) {
                        kotlin.io.CloseableKt.closeFinally(cursor, th);
                        throw th3;
                    }
                }
                cursor.close();
                value = pair22;
            }
        } catch (Throwable th4) {
            value = AppUtils.createFailure(th4);
        }
        // A failure value and the null from a missing cursor both end up as the (null, -1)
        // fallback.
        Pair r2 = (Pair) (value instanceof Failure ? null : value);
        return r2 == null ? new Pair(null, -1L) : r2;
    }

    @Override
    public final Object invoke(Object receiver, Object obj) {
        return ((FileInfoContinuation) create((CoroutineScope) receiver, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
