/*
 * Coroutine body that tells whether a content Uri holds GIF data, by reading its first six bytes
 * and comparing them with the two GIF signatures. The stream is opened through the ContentResolver
 * and closed on both success and error. It gives Boolean.TRUE only for a match; a null stream, a
 * short read, a mismatch or any thrown exception all give Boolean.FALSE.
 */
package app.voice.room;

import android.content.ContentResolver;
import android.net.Uri;

import app.util3.AppUtils;

import java.io.InputStream;

public final class GifDetector extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final ContentResolver resolver;
    public final Uri uri;

    public GifDetector(ContentResolver contentResolver, Uri uri, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.resolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        GifDetector gifDetector = new GifDetector(this.resolver, this.uri, continuation);
        gifDetector.scope = obj;
        return gifDetector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        ContentResolver contentResolver = this.resolver;
        Uri uri = this.uri;
        try {
            InputStream openInputStream = contentResolver.openInputStream(uri);
            boolean z = false;
            if (openInputStream != null) {
                try {
                    // GIF files start with the "GIF87a" or "GIF89a" signature
                    byte[] bArr = new byte[6];
                    // A single read may return fewer than six bytes even for a longer stream, and
                    // an empty stream returns -1. Both cases count as not a GIF; there is no
                    // second read.
                    if (openInputStream.read(bArr) >= 6) {
                        // Six ASCII signature bytes decode unchanged as UTF-8, and any other byte
                        // cannot produce these strings, so the equality test is an exact byte
                        // match.
                        String str = new String(bArr, kotlin.text.Charsets.UTF_8);
                        if (str.equals("GIF87a") || str.equals("GIF89a")) {
                            z = true;
                        }
                    }
                } catch (Throwable th2) {
                    kotlin.io.CloseableKt.closeFinally(openInputStream, th2);
                    throw th2;
                }
                openInputStream.close();
            }
            obj = Boolean.valueOf(z);
        } catch (Throwable th) {
            obj = AppUtils.createFailure(th);
        }
        // Failures become FALSE, so a caller cannot tell an unreadable Uri from one that is not a
        // GIF.
        return obj instanceof kotlin.Result.Failure ? Boolean.FALSE : obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        // Runs the body at once with Unit; the read happens on the calling thread.
        return ((GifDetector) create(coroutineScope, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
