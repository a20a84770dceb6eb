/*
 * A Kotlin Function0 whose mode picks which of the holder's two activity-result launchers to start
 * with an image MIME filter. Mode 0 passes a one-element String array, and any other mode passes a
 * plain String.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import sdk.gameimpl.TaggedHolder;

public final class ImagePickerAction implements Function0 {
    public final int mode;
    public final TaggedHolder owner;

    public ImagePickerAction(TaggedHolder taggedHolder, int i) {
        this.mode = i;
        this.owner = taggedHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((androidx.activity.result.ActivityResultLauncher) this.owner.getFirst()).launch(new String[]{"image/*"}, null);
                return Unit.INSTANCE;
            // Any mode other than 0 falls here and uses the holder's second launcher.
            default:
                ((androidx.activity.result.ActivityResultLauncher) this.owner.getSecond()).launch("image/*", null);
                return Unit.INSTANCE;
        }
    }
}
