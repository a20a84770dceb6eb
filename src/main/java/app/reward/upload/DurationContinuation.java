/*
 * Reads a media file's duration, in milliseconds, from a content Uri for
 * CustomRequestFormActivity, as a suspend block that returns a boxed Long. If the source cannot be
 * opened or read, the result is 0 rather than an error. The MediaMetadataRetriever is released on
 * every path, and errors thrown by the release itself are wrapped and dropped.
 */
package app.reward.upload;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.util3.AppUtils;
import kotlinx.coroutines.CoroutineScope;
import com.solvifen.app.feature.rewardscenter.ui.CustomRequestFormActivity;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class DurationContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CustomRequestFormActivity activity;
    public final Uri uri;

    public DurationContinuation(CustomRequestFormActivity customRequestFormActivity, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.activity = customRequestFormActivity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DurationContinuation(this.activity, this.uri, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows before any work if the coroutine was resumed with a failure.
        AppUtils.throwIfFailure(obj);
        Uri uri = this.uri;
        int i = CustomRequestFormActivity.REQUEST_NONE;
        CustomRequestFormActivity activity = this.activity;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // 0 is the fallback when the source cannot be opened, has no duration entry, or holds text
        // that is not a number.
        long duration = 0L;
        try {
            mediaMetadataRetriever.setDataSource(activity, uri);
            // 9 is METADATA_KEY_DURATION
            String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
            if (extractMetadata != null) {
                // toLongOrNull returns null instead of throwing, so a value such as "abc" leaves
                // the duration at 0.
                Long parseLong = StringsKt.toLongOrNull(extractMetadata);
                if (parseLong != null) {
                    duration = parseLong;
                }
            }
        } catch (Exception receiver) {
            // duration stays 0; the retriever is released below
        } catch (Throwable th) {
            // Throwables that are not Exceptions still release the retriever before they
            // propagate. A failure during that release is wrapped and dropped, so the original
            // throwable is the one that surfaces.
            try {
                mediaMetadataRetriever.release();
            } catch (Throwable th2) {
                AppUtils.createFailure(th2);
            }
            throw th;
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Throwable th) {
            // On the normal path, release failures are discarded, so they never replace the
            // measured duration.
            AppUtils.createFailure(th);
        }
        return Long.valueOf(duration);
    }

    @Override
    public final Object invoke(Object receiver, Object obj) {
        // Builds a fresh instance bound to the given continuation and runs it at once with Unit as
        // the resume value.
        return ((DurationContinuation) create((CoroutineScope) receiver, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
