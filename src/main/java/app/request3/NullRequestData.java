package app.request3;

import android.widget.ImageView;

import androidx.annotation.NonNull;

/** Request data marker; kind 0 is the instance used when no data value was set. */
public final class NullRequestData {

    public static final NullRequestData INSTANCE = new NullRequestData(0);

    public final int kind;

    public NullRequestData(int kind) {
        this.kind = kind;
    }

    @NonNull
    @Override
    public String toString() {
        // Only kind 0, the shared INSTANCE, prints a fixed name; every other kind uses Object's
        // default.
        switch (kind) {
            case 0:
                return "coil.request.NullRequestData";
            default:
                return super.toString();
        }
    }

    /**
     * The view argument is ignored; every instance built this way is kind 2.
     */
    public NullRequestData(ImageView imageView) {
        this.kind = 2;
    }
}
