/*
 * Turns a click into a call on one of two HomeActionsLambda callbacks held by the holder, chosen
 * by kind: kinds 0 and 1 run the one in store, every other kind runs the one in source.
 */
package app.chat2;

import android.view.View;

import app.voice.room.GiftAdapter;

/**
 * Click handler that invokes one of the holder's callbacks.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;

    public final GiftAdapter holder;

    public ActionClickListener(GiftAdapter holder, int kind) {
        super();
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // The field is cast on each click, so a holder field of another type throws
        // ClassCastException here.
        switch (kind) {
            case 0:
                ((HomeActionsLambda) holder.store).invoke();
                return;

            case 1:
                ((HomeActionsLambda) holder.store).invoke();
                return;

            case 2:
                ((HomeActionsLambda) holder.source).invoke();
                break;

            default:
                ((HomeActionsLambda) holder.source).invoke();

                break;
        }
    }
}
