/*
 * Completion callback that removes a job from a shared int-keyed job map, but only if the map
 * still holds that exact job under the key. Mode 0 targets VoiceBubbleManager.roomJobs and any
 * other mode targets SeatStateManager.jobs, each locked on its owning instance.
 */
package app.dispatch3;

import app.voice.state.SeatStateManager;

import kotlinx.coroutines.Job;

import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;

import kotlin.Unit;

public final class CacheEntryRemover implements Function1 {
    public final int mode;
    public final Job expected;
    public final int key;

    public CacheEntryRemover(int key, Job expected, int mode) {
        this.mode = mode;
        this.key = key;
        this.expected = expected;
    }

    @Override
    public Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        int i = this.key;
        Job job = this.expected;
        switch (this.mode) {
            case 0: {
                VoiceBubbleManager companion = VoiceBubbleManager.INSTANCE;
                synchronized (companion) {
                    LinkedHashMap map = VoiceBubbleManager.roomJobs;
                    // The identity check keeps a newer job stored under the same key from being
                    // removed when an older one finishes; for example, if key 3 now maps to job B,
                    // job A's completion leaves it in place.
                    if (map.get(i) == job) {
                        map.remove(Integer.valueOf(i));
                    }
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                synchronized (SeatStateManager.INSTANCE) {
                    LinkedHashMap map = SeatStateManager.jobs;
                    if (map.get(i) == job) {
                        map.remove(Integer.valueOf(i));
                    }
                }
                Unit unit = Unit.INSTANCE;
                return unit;
            }
        }
    }
}
