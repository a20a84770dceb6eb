/*
 * One click listener class serves two buttons of a GameWebFragment2, and the id passed to the
 * constructor chooses the action.
 */
package app.entertainment.room;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final GameWebFragment2 owner;

    public ActionClickListener2(GameWebFragment2 gameWebFragment2, int i) {
        this.$r8$classId = i;
        this.owner = gameWebFragment2;
    }

    @Override
    public final void onClick(View view) {
        GameWebFragment2 gameWebFragment2 = this.owner;
        // Id 0 calls c0, and any other id reloads through loadGame.
        switch (this.$r8$classId) {
            case 0:
                gameWebFragment2.c0();
                return;
            default:
                gameWebFragment2.loadGame();
                return;
        }
    }
}
