/*
 * Pairs a title and subtitle TextView; getView returns the title itself, so the title serves as
 * this binding's root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import app.ui.core.ViewProvider;

public final class TextPairBinding2 implements ViewProvider {
    public final TextView title;
    public final TextView subtitle;

    public TextPairBinding2(TextView title, TextView subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public View getView() {
        return title;
    }
}
