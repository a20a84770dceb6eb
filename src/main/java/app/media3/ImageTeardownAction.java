/*
 * Tears down a played animation and then resumes the waiting coroutine. Mode 0 handles a single
 * ImageView: it recycles the player, clears the view's Glide request and removes the view from the
 * host's container. Mode 1 handles a list of views: it recycles each view through
 * MediaAssetManager.recycleView, then the player. In both modes the CancellableContinuationImpl is
 * resumed with Unit at the end, only if it is still active.
 */
package app.media3;

import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;

import app.util3.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CancellableContinuationImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImageTeardownAction implements Function0 {

    /**
     * Picks the branch in invoke. The constructor used sets it: 0 for the single-view form, 1 for
     * the list form.
     */
    public final int mode;
    /**
     * Holds an ImageView in mode 0 and an ArrayList of views in mode 1; invoke casts it according
     * to mode.
     */
    public final Object target;
    public final MediaAssetManager host;
    public final ExoPlayer player;
    public final CancellableContinuationImpl done;

    public ImageTeardownAction(MediaAssetManager mediaAssetManager, ExoPlayer exoPlayer, CancellableContinuationImpl cancellableContinuationImpl, ImageView imageView) {
        this.mode = 0;
        this.host = mediaAssetManager;
        this.player = exoPlayer;
        this.done = cancellableContinuationImpl;
        this.target = imageView;
    }

    public ImageTeardownAction(ArrayList arrayList, MediaAssetManager mediaAssetManager, ExoPlayer exoPlayer, CancellableContinuationImpl cancellableContinuationImpl) {
        this.mode = 1;
        this.target = arrayList;
        this.host = mediaAssetManager;
        this.player = exoPlayer;
        this.done = cancellableContinuationImpl;
    }

    @Override
    public final Object invoke() {
        switch ((this.mode)) {
            case 0: {
                MediaAssetManager.recyclePlayer(this.host, this.player);
                ImageView imageView = ((ImageView) this.target);
                // Each teardown step is wrapped so that its exception is caught and passed to
                // createFailure, whose result is unused. A Glide or removeView failure therefore
                // still lets the continuation resume.
                try {
                    RequestManager requestManager = Glide.with(imageView);
                    requestManager.clear(imageView);
                } catch (Throwable th2) {
                    AppUtils.createFailure(th2);
                }
                try {
                    MediaAssetManager mediaAssetManager = this.host;
                    mediaAssetManager.container.removeView(imageView);
                } catch (Throwable th3) {
                    AppUtils.createFailure(th3);
                }
                CancellableContinuationImpl cancellableContinuationImpl = this.done;
                // Resuming only while active avoids resuming a continuation that was already
                // cancelled or resumed, which would otherwise throw.
                if (cancellableContinuationImpl.isActive()) {
                    cancellableContinuationImpl.resumeWith(Unit.INSTANCE);
                }
                return Unit.INSTANCE;
            }

            default: {

                final ArrayList mergedAnimationViews = (ArrayList)this.target;
                // Snapshotting before clearing empties the shared list first, while the loop still
                // recycles every view it held. Views added during recycling are not visited.
                final List list = CollectionsKt.toList(mergedAnimationViews);

                mergedAnimationViews.clear();
                Iterator it = ((Iterable)list).iterator();
                while (it.hasNext()) {
                    MediaAssetManager.recycleView(this.host, (ImageView)it.next());
                }
                // The player is recycled only after all views, and the continuation is resumed
                // last, so the waiter sees everything released.
                MediaAssetManager.recyclePlayer(this.host, this.player);
                final CancellableContinuationImpl cancellableContinuationImpl2 = this.done;
                if (cancellableContinuationImpl2.isActive()) {
                    cancellableContinuationImpl2.resumeWith(Unit.INSTANCE);
                }
                return Unit.INSTANCE;
            }

        }
    }

}
