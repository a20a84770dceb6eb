/*
 * Click handler that passes its LantaRenDto to the holder's listener, cast to SwitchLambda; both
 * branches of the kind switch do the same thing, so kind has no effect on the outcome.
 */
package app.chat2;

import android.view.View;

import app.media.edit.SwitchLambda;
import app.voice.room.BlacklistAdapter;
import com.solvifen.app.core.network.model.LantaRenDto;

/**
 * Item click listener
 */
public final class LantaRenClickListener implements View.OnClickListener {

    public final int kind;

    public final BlacklistAdapter holder;

    public final LantaRenDto dto;

    public LantaRenClickListener(BlacklistAdapter holder, LantaRenDto dto, int kind) {

        super();

        this.kind = kind;
        this.holder = holder;
        this.dto = dto;
    }

    @Override
    public void onClick(View view) {

        SwitchLambda switchLambda;

        switch (kind) {

            case 0:

                // The cast happens on each click, so a listener of another type throws
                // ClassCastException here.
                switchLambda = (SwitchLambda) holder.listener;
                switchLambda.invoke(dto);

                return;


            default:

                switchLambda = (SwitchLambda) holder.listener;
                switchLambda.invoke(dto);

                break;
        }
    }
}
