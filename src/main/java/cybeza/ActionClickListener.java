/*
 * Routes a click on a RoomFieldEditSheet control: kind 0 closes the sheet, and any other kind
 * submits it.
 */
package cybeza;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final RoomFieldEditSheet owner;

    public ActionClickListener(RoomFieldEditSheet owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                this.owner.close();
                return;
            default:
                this.owner.submit();
        }
    }
}
