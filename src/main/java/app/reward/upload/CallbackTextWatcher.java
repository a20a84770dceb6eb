package app.reward.upload;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that runs a stored no-argument callback once after each text change. The kind value
 * chosen at construction selects a branch in afterTextChanged, and every branch, including any
 * kind other than 0 or 1, invokes the same callback. beforeTextChanged and onTextChanged only read
 * kind.
 */
public final class CallbackTextWatcher implements TextWatcher {
    public final int kind;
    /**
     * Runs from inside afterTextChanged, so it fires for every edit, including text set by code.
     * It should not edit the same text without a guard, or it will be re-entered.
     */
    public final kotlin.jvm.functions.Function0 callback;

    public CallbackTextWatcher(int i, kotlin.jvm.functions.Function0 callback) {
        this.kind = i;
        this.callback = callback;
    }

    // No-op text hooks; every watcher kind only reacts once the text has changed.
    private final void firstBeforeTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void firstOnTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void secondBeforeTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void secondOnTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void thirdBeforeTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void thirdOnTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The Editable argument is not passed on, so the callback has to read the current text
        // itself if it needs it.
        switch (this.kind) {
            case 0:
                this.callback.invoke();
                return;
            case 1:
                this.callback.invoke();
                return;
            default:
                this.callback.invoke();
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int kind = this.kind;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int kind = this.kind;
    }
}
