package app.voice.room;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.util3.AppUtils;

/**
 * Coroutine body that reads the display name of the content at uri.
 */
public final class DisplayNameQuery extends Md.j_2 implements Ud.p_2 {
    public Object scope;
    public final ContentResolver resolver;
    public final Uri uri;

    public DisplayNameQuery(ContentResolver contentResolver, Uri uri, Kd.d_2 continuation) {
        super(2, continuation);
        this.resolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        DisplayNameQuery displayNameQuery = new DisplayNameQuery(this.resolver, this.uri, continuation);
        displayNameQuery.scope = obj;
        return displayNameQuery;
    }

    @Override
    public final Object g(Object obj) {
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        he.z_2 coroutineScope = (he.z_2) this.scope;
        ContentResolver contentResolver = this.resolver;
        Uri uri = this.uri;
        try {
            // Only the display name column is requested, so it is always column 0.
            Cursor query = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null);
            Object obj2 = null;
            if (query != null) {
                try {
                    Cursor cursor = query;
                    // An empty cursor leaves the result null.
                    if (cursor.moveToFirst()) {
                        obj2 = cursor.getString(0);
                    }
                } catch (Throwable th2) {
                    // Closes the cursor while keeping the original exception, then rethrows.
                    Y9.a_2.j(query, th2);
                    throw th2;
                }
                query.close();
            }
            obj = obj2;
        } catch (Throwable th) {
            obj = AppUtils.wrapFailure(th);
        }
        // A query failure returns null, the same as a missing name, so callers cannot tell the two
        // apart.
        return (obj instanceof Gd.i_2) ? null : obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        he.z_2 coroutineScope = (he.z_2) obj;
        return ((DisplayNameQuery) a((Kd.d_2) obj2, coroutineScope)).g(Gd.q_2.a);
    }
}
