/*
 * Function0 adapter over ChatInputDeps: invoke() runs the emoji backspace callback and returns
 * Unit.INSTANCE, and kind 0 and every other kind take that same action.
 */
package app.chat.deps;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ThumbnailActionInvoker implements Function0 {
    public final int kind;
    public final ChatInputDeps owner;

    public ThumbnailActionInvoker(final ChatInputDeps owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            owner.performEmojiBackspace.invoke();
            return Unit.INSTANCE;
        }
        owner.performEmojiBackspace.invoke();
        return Unit.INSTANCE;
    }
}
