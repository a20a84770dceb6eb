/*
 * Reads an image file's pixel width and height inside a coroutine and returns them as a Pair of
 * nullable Integers.
 */
package app.chat.media;

import android.graphics.BitmapFactory;

import app.util3.AppUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.io.File;

public final class ImageSizeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;

    public ImageSizeCoroutine(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Unlike the deletion coroutines, create keeps no receiver; only the file is carried over.
        return new ImageSizeCoroutine(this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ImageSizeCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        // Reads only the image bounds; non-positive sizes become null
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixel memory for the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.file.getAbsolutePath(), options);
        // On a decode error the sizes are left negative, so a 1080x720 JPEG gives Pair(1080, 720)
        // while an unreadable file gives Pair(null, null).
        return new Pair(options.outWidth > 0 ? new Integer(options.outWidth) : null, options.outHeight > 0 ? new Integer(options.outHeight) : null);
    }
}
