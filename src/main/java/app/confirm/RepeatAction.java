package app.confirm;

import avatar.upload.UploadController;

import Gd.q_2;
import Ud.a_2;

/**
 * Both kind branches make the same handle call, so kind has no effect on behaviour.
 */
public final class RepeatAction implements a_2 {
    public final int kind;
    public final UploadController target;
    public final int value;

    /**
     * Argument order differs from field order: the second argument is the value, the third is the
     * kind.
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
                return q_2.a;
            default:
                this.target.handle(this.value);
                return q_2.a;
        }
    }
}
