/*
 * Checks inside a coroutine whether the content behind a Uri begins with a GIF signature, reading
 * it through the owner's content resolver. The answer is a boxed Boolean, and any error while
 * opening or reading the stream ends as false instead of propagating.
 */
package app.chat.media;

import android.net.Uri;

import app.util3.AppUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

import java.io.InputStream;

public final class IsGifFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageMessageHelper owner;
    public Object result;
    public final Uri uri;

    public IsGifFileCoroutine(ImageMessageHelper imageMessageHelper, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.owner = imageMessageHelper;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create copies the owner helper and the Uri into the new instance and keeps the scope
        // receiver in result.
        IsGifFileCoroutine isGifFileCoroutine = new IsGifFileCoroutine(this.owner, this.uri, continuation);
        isGifFileCoroutine.result = obj;
        return isGifFileCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((IsGifFileCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        ImageMessageHelper imageMessageHelper = this.owner;
        Uri uri = this.uri;
        Object isGif;
        try {
            InputStream openInputStream = imageMessageHelper.getComponents().contentResolver.openInputStream(uri);
            boolean gif = false;
            // openInputStream may return null, in which case nothing is read and the answer stays
            // false.
            if (openInputStream != null) {
                try {
                    // A GIF file starts with the 6-byte signature "GIF87a" or "GIF89a"
                    byte[] header = new byte[6];
                    // Only one read call is made; if it returns fewer than six bytes, or -1 at end
                    // of stream, the answer stays false. Example: a 3-byte file reads 3, so false.
                    if (openInputStream.read(header) >= 6) {
                        String str = new String(header, Charsets.UTF_8);
                        if (str.equals("GIF87a") || str.equals("GIF89a")) {
                            gif = true;
                        }
                    }
                } catch (Throwable th) {
                    // closeFinally closes the stream while keeping the original error, which is
                    // then rethrown to the outer catch.
                    kotlin.io.CloseableKt.closeFinally(openInputStream, th);
                    throw th;
                }
                openInputStream.close();
            }
            isGif = gif;
        } catch (Throwable th) {
            isGif = AppUtils.createFailure(th);
        }
        Object fallback = Boolean.FALSE;
        // A failure from the outer catch, such as FileNotFoundException for a missing document, is
        // replaced by false.
        return isGif instanceof Failure ? fallback : isGif;
    }
}
