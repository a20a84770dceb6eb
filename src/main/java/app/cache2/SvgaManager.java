/*
 * Gates SVGA playback events for one container. tryLoad admits an event only when the cache flag
 * allows it, the animation URL is not blank, that URL is not already loading and fewer than two
 * are in flight; it then offers the event to a channel. loadingKeys, guarded by lock, tracks the
 * admitted URLs. reset drains the channel, clears those keys, runs any pendingCallback and empties
 * the container. loadAndPlay suspends the calling coroutine while a MediaTask posted to the
 * container does the playback.
 */
package app.cache2;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import app.layout.segment.AppHelpers;
import app.media.loader.MediaTask;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuationImpl;

import pool.ObjectPool;

import kotlin.text.StringsKt;

import java.util.LinkedHashSet;

public final class SvgaManager {

    public final Context context;
    public final FrameLayout container;
    public final Function0<Boolean> cache;
    public final Channel loader;
    public final Object lock;
    public final LinkedHashSet loadingKeys;
    public final ObjectPool pool;
    public volatile Function0 pendingCallback;
    public Function0 job;

    public SvgaManager(
                        Context context, 
                        LifecycleOwner owner, 
                        FrameLayout container, 
                        Function0<Boolean> cache
                        ) {
        this.context = context;
        this.container = container;
        this.cache = cache;
        // With capacity Integer.MAX_VALUE the channel never fills in practice, so offer fails
        // essentially only once it is closed for send.
        this.loader = AppHelpers.createChannel(Integer.MAX_VALUE, BufferOverflow.SUSPEND);
        this.lock = new Object();
        this.loadingKeys = new LinkedHashSet<>();
        this.pool = new ObjectPool(4, 0);
    }

    public final void reset() {
        // Drain every queued event until the channel reports no more
        while (loader.poll() != null) {
        }
        // loadingKeys is only touched under lock, matching tryLoad's use of it.
        synchronized (lock) {
            loadingKeys.clear();
        }

        // The callback is read once into a local, so a concurrent write to the volatile field
        // cannot make the null check and the call see different values.
        Function0 f = pendingCallback;
        if (f != null) {
            f.invoke();
        }
        pendingCallback = null;
        container.removeAllViews();
    }

    public final boolean tryLoad(PlaybackEvent event) {
        // Loading needs the cache flag on and a non-blank animation URL; otherwise the event is refused.
        if (this.cache.invoke() && !StringsKt.isBlank(event.getAnimationUrl())) {
            int added;
            synchronized (this.lock) {
                LinkedHashSet linkedHashSet = this.loadingKeys;
                // At most two animations are loaded at once
                if (linkedHashSet.contains(event.getAnimationUrl()) || linkedHashSet.size() >= 2) {
                    added = 0;
                } else {
                    linkedHashSet.add(event.getAnimationUrl());
                    added = 1;
                }
            }
            if (added != 0) {
                // If the channel rejects the event, the URL is removed again so a failed offer
                // does not keep one of the two slots.
                if (loader.isClosedForSend() || !loader.offer(event)) {
                    synchronized (this.lock) {
                        this.loadingKeys.remove(event.getAnimationUrl());
                    }
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    public final Object loadAndPlay(String event, String key, Continuation<? super Unit> p2) {
        CancellableContinuationImpl tempCancellationlet_0 = new CancellableContinuationImpl(IntrinsicsKt.intercepted(p2), 1);
        tempCancellationlet_0.initCancellability();
        // The continuation is handed to a MediaTask that runs on the container's UI thread through
        // post.
        this.container.post(new MediaTask(this, tempCancellationlet_0, key, event));
        Object result = tempCancellationlet_0.getResult();
        // getResult yields COROUTINE_SUSPENDED until the continuation is resumed, and returning
        // that marker suspends the caller; if it was already resumed, Unit is returned directly.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

}
