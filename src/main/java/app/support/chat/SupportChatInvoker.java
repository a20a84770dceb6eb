/*
 * Zero-argument callback that posts a SupportMessage built from the captured text to the activity
 * through applyUpdate(false, ...) and returns Unit. Variant 0 builds it with code 6 and then
 * launches format(activity, text, null) in the activity's lifecycle scope; any other variant
 * builds it with code 5 and does nothing more.
 */
package app.support.chat;

import androidx.lifecycle.LifecycleOwnerKt;

import com.solvifen.app.feature.support.SupportChatActivity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import M8.SupportMessage;

public final class SupportChatInvoker implements Function0<Object> {
    public final int variant;
    public final SupportChatActivity owner;
    public final String text;

    public SupportChatInvoker(SupportChatActivity activity, String text, int variant) {
        this.variant = variant;
        this.owner = activity;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        Unit unitInstance = Unit.INSTANCE;
        SupportChatActivity this$0 = this.owner;
        String text = this.text;
        switch (this.variant) {
            case 0:
                this$0.applyUpdate(false, new SupportMessage(text, 6));
                // applyUpdate has already run synchronously, so the message is applied before this
                // coroutine starts; lifecycleScope cancels the coroutine if the activity is
                // destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this$0), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new format(this$0, text, null));
                return unitInstance;
            default:
                this$0.applyUpdate(false, new SupportMessage(text, 5));
                return unitInstance;
        }
    }
}
