/*
 * Immutable value for one lobby seat: its server seat number and four flags saying whether the
 * seat is the viewer's, the captain's, ready, or a bot. Equality, hashing and the text form all
 * use all five fields, so two models are equal only when every field matches.
 */
package app.cardgame;


public final class CardLobbySeatModel {
    public final boolean bot;
    public final boolean captain;
    public final boolean me;
    public final boolean ready;
    public final int serverSeat;

    public CardLobbySeatModel(int serverSeat, boolean me, boolean captain, boolean ready, boolean bot) {
        this.serverSeat = serverSeat;
        this.me = me;
        this.captain = captain;
        this.ready = ready;
        this.bot = bot;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CardLobbySeatModel)) {
            return false;
        }
        CardLobbySeatModel cardLobbySeatModel = (CardLobbySeatModel) other;
        if (this.serverSeat != cardLobbySeatModel.serverSeat) {
            return false;
        }
        if (this.me != cardLobbySeatModel.me) {
            return false;
        }
        if (this.captain != cardLobbySeatModel.captain) {
            return false;
        }
        if (this.ready != cardLobbySeatModel.ready) {
            return false;
        }
        if (this.bot != cardLobbySeatModel.bot) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order serverSeat, me, captain, ready, bot, multiplying by 31
        // between steps. For example, serverSeat 0 with every flag false (Boolean.hashCode(false)
        // is 1237) gives 1237, then 39584, then 1228341, and finally 38078571 + 1237 = 38079808.
        return Boolean.hashCode(this.bot) + (((Integer.hashCode(this.serverSeat) * 31 + Boolean.hashCode(this.me)) * 31 + Boolean.hashCode(this.captain)) * 31 + Boolean.hashCode(this.ready)) * 31;
    }

    @Override
    public String toString() {
        // Produces text such as CardLobbySeatModel(serverSeat=3, me=true, captain=false,
        // ready=true, bot=false).
        StringBuilder sb = new StringBuilder("CardLobbySeatModel(serverSeat=");
        sb.append(this.serverSeat);
        sb.append(", me=");
        sb.append(this.me);
        sb.append(", captain=");
        sb.append(this.captain);
        sb.append(", ready=");
        sb.append(this.ready);
        sb.append(", bot=");
        return sb.append(this.bot).append(")").toString();
    }
}
