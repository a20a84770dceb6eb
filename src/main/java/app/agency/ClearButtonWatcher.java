/*
 * Shows the clear button while the watched text is non-empty and hides it when empty, then
 * restarts a delayed runnable posted on the edit field. Only afterTextChanged does any work; the
 * other two callbacks are empty.
 */
package app.agency;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.dispatch.DispatchRunnable;
import app.dispatch4.ComponentHolder;

public final class ClearButtonWatcher implements TextWatcher {

    public final ComponentHolder clearButtonHolder;

    public final EditText editText;

    public final DispatchRunnable hideRunnable;

    public final long delayMillis;

    public ClearButtonWatcher(ComponentHolder clearButtonHolder, EditText editText, DispatchRunnable hideRunnable, long delayMillis) {
        this.clearButtonHolder = clearButtonHolder;
        this.editText = editText;
        this.hideRunnable = hideRunnable;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The holder's secondary view is cast to ImageView, so the holder must carry an ImageView
        // there or this throws ClassCastException on the first edit.
        android.widget.ImageView clearBtn = (android.widget.ImageView) clearButtonHolder.secondary;
        boolean hasText = s != null && s.length() != 0;
        clearBtn.setVisibility(hasText ? android.view.View.VISIBLE : android.view.View.GONE);
        // Removing the pending post before reposting restarts the countdown on each edit, so the
        // runnable runs once, delayMillis after the last change, instead of once per keystroke.
        editText.removeCallbacks(hideRunnable);
        editText.postDelayed(hideRunnable, delayMillis);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
