/*
 * Decides whether a content URI holds GIF data by opening it through the session's ContentResolver
 * and comparing its first six bytes with the GIF87a and GIF89a signatures. Shaped like the
 * display-name lookup: create copies the checker and URI and stores the scope value, invoke builds
 * one and runs it, and the body finishes without suspending. The result is a Boolean, false for a
 * null stream, a short read or any error.
 */
package app.chat.media2;

import android.net.Uri;

import app.util3.AppUtils;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

import kotlinx.coroutines.CoroutineScope;

import java.io.InputStream;

public final class GifUriCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final MediaTypeChecker this$0;
    public final Uri uri;

    public GifUriCheck(MediaTypeChecker mediaTypeChecker, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.this$0 = mediaTypeChecker;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        GifUriCheck gifUriCheck = new GifUriCheck(this.this$0, this.uri, completion);
        gifUriCheck.scope = value;
        return gifUriCheck;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            InputStream inputStream = this.this$0.session.contentResolver.openInputStream(this.uri);
            boolean isGif = false;
            if (inputStream != null) {
                try {
                    // Both signatures are exactly six ASCII bytes, so six bytes are enough to
                    // decide.
                    byte[] header = new byte[6];
                    // A single read may return fewer than six bytes, or -1 at end of stream;
                    // either case leaves isGif false. For example, a read returning 4 fails this
                    // test even if the stream is longer.
                    if (inputStream.read(header) >= 6) {
                        // Since the signatures are ASCII, any header whose six bytes differ from
                        // them cannot decode to an equal string.
                        String signature = new String(header, Charsets.UTF_8);
                        if (signature.equals("GIF87a") || signature.equals("GIF89a")) {
                            isGif = true;
                        }
                    }
                } catch (Throwable throwable) {
                    // Closes the stream while keeping the original throwable, then rethrows it to
                    // the outer catch.
                    kotlin.io.CloseableKt.closeFinally(inputStream, throwable);
                    throw throwable;
                }
                inputStream.close();
            }
            // Also reached with isGif still false when openInputStream returns null.
            outcome = Boolean.valueOf(isGif);
        } catch (Throwable throwable) {
            // Turned into a failure value so the return below can replace it with false.
            outcome = AppUtils.createFailure(throwable);
        }
        // Any failure while reading counts as "not a GIF".
        return outcome instanceof Result.Failure ? Boolean.FALSE : outcome;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body right away with Unit as the resumption value and returns the Boolean it
        // produces.
        return ((GifUriCheck) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
