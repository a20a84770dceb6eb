/*
 * Function0 that passes a stored integer to an UploadController's handle method when invoked and
 * then returns Unit.
 */
package app.confirm;

import avatar.upload.UploadController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RepeatAction implements Function0 {
    public final int kind;
    public final UploadController target;
    public final int value;

    /**
     * The first int is the value handed to handle and the second is kind. Every kind value ends in
     * the same handle call.
     */
    public RepeatAction(UploadController uploadController, int i, int i2) {
        this.kind = i2;
        this.target = uploadController;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.target.handle(this.value);
                return Unit.INSTANCE;
            default:
                this.target.handle(this.value);
                return Unit.INSTANCE;
        }
    }
}
