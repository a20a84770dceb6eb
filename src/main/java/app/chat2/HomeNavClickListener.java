/*
 * Click handler for three home-screen actions chosen by kind: kind 0 opens search, kind 1 hands
 * off to the fragment's create-room handler, and any other kind opens the global rank screen.
 */
package app.chat2;

import android.content.Intent;
import android.view.View;

import com.solvifen.app.feature.globalrank.ui.GlobalRankActivity;
import com.solvifen.app.feature.search.SearchActivity;

public final class HomeNavClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeRoomsFragment host;

    public HomeNavClickListener(HomeRoomsFragment host, int kind) {
        super();        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(View it) {
        HomeRoomsFragment host = this.host;
        switch (this.kind) {
            case 0:
                host.startActivity(new Intent(host.requireContext(), SearchActivity.class));
                return;
            case 1:
                host.onCreateRoomClicked();
                return;
            default:
                // Any Exception from starting the rank screen is caught and dropped, so the click
                // then does nothing.
                try {
                    host.startActivity(new Intent(host.requireContext(), GlobalRankActivity.class));
                } catch (Exception e) {
                }
                return;
        }
    }
}
