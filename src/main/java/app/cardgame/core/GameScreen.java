/*
 * Declares what a card-game screen exposes: its title, icon, share factory, status page and rules
 * module, and a presenter listener. Snapshot-driven calls test playability, diff two snapshots'
 * cards, describe the scoreboard, and turn a CardTableModel into the next one given a float and a
 * long.
 */
package app.cardgame.core;

import android.graphics.Bitmap;
import app.cardgame2.CardGameScoreboardModel;
import app.cardgame2.PageContent;
import app.cardgame2.ShareCardFactory;
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot;
import java.util.List;
import java.util.Map;

public interface GameScreen {
    Map getCounters();

    boolean isPlayable(CardGameSnapshot snapshot);

    Bitmap getIcon();

    GameModule getModule();

    ShareCardFactory getShareFactory();

    String formatText(String format, String arg);

    void reset();

    PageContent getStatus();

    void setListener(CardGamePresenter listener);

    CardTableModel nextState(CardGameSnapshot snapshot, CardTableModel state, float f, long j);

    String getTitle();

    List diffCards(CardGameSnapshot snapshot, CardGameSnapshot snapshot2);

    CardGameScoreboardModel getDescriptor(CardGameSnapshot snapshot);
}
