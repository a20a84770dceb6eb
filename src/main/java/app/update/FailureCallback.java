/*
 * Play services failure listener that ignores the exception and runs the optional callback; a null
 * callback turns a failure into a no-op.
 */
package app.update;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureCallback implements OnFailureListener {

    public final Function0 callback;

    public FailureCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Function0 callback = this.callback;
        if (callback != null)
            callback.invoke();
    }
}
