package app.chat.media;

import android.graphics.BitmapFactory;

import app.util3.AppUtils;
import async.CoroutineScope;
import base.Pair;
import base.Unit;
import continuation.Continuation;
import coroutine.SuspendLambda;
import func.Function2;
import intrinsics.CoroutineSingletons;

import java.io.File;

/**
 * Reports an image file's width and height without loading its pixels.
 */
public final class ImageSizeCoroutine extends SuspendLambda implements Function2 {
    public final File file;

    public ImageSizeCoroutine(File file, Continuation continuation) {
        super(2, continuation);
        this.file = file;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // No scope is stored; this block never reads it.
        return new ImageSizeCoroutine(this.file, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ImageSizeCoroutine) create((Continuation) completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        // Reads only the image bounds; non-positive sizes become null
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.file.getAbsolutePath(), options);
        // A file that cannot be decoded leaves outWidth and outHeight at or below 0, giving a pair
        // of nulls; each side is checked on its own, so one may be null while the other is set.
        return new Pair(options.outWidth > 0 ? new Integer(options.outWidth) : null, options.outHeight > 0 ? new Integer(options.outHeight) : null);
    }
}
