/*
 * Deferred task that enqueues one GiftOrBag on a GiftBannerQueue, built from the key, the banner
 * model and a new ThresholdFilter wrapping count and sink. Mode 0 builds the filter with mode 1,
 * and any other mode builds it with mode 0. Because both filter modes apply the same test, the
 * enqueued item behaves alike either way. Each invoke creates a new filter, so repeated calls
 * enqueue separate items.
 */
package app.actions;

import gift.banner.GiftBannerQueue;
import gift.banner.GiftOrBag;
import gift.banner.VoiceGiftBannerModel;

import app.gift.socket.PropertyDispatcher;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class SubmitActionTask implements Function0 {
    public final int mode;
    public final GiftBannerQueue channel;
    public final String key;
    public final VoiceGiftBannerModel filter;
    public final int count;
    public final PropertyDispatcher sink;

    public SubmitActionTask(GiftBannerQueue channel, String key, VoiceGiftBannerModel filter, int count, PropertyDispatcher sink, int mode) {
        this.mode = mode;
        this.channel = channel;
        this.key = key;
        this.filter = filter;
        this.count = count;
        this.sink = sink;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Example: with count 3, the filter passes a value on to sink only when it is
                // positive and not 3.
                this.channel.enqueue(new GiftOrBag(this.key, this.filter, new ThresholdFilter(this.count, this.sink, 1)));
                return Unit.INSTANCE;
            default:
                this.channel.enqueue(new GiftOrBag(this.key, this.filter, new ThresholdFilter(this.count, this.sink, 0)));
                return Unit.INSTANCE;
        }
    }
}
