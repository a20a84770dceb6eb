package app.logtable;

import java.util.List;

/**
 * Maps transaction description text to a string resource id.
 */
public abstract class TransactionLabels {
    /**
     * Order matters if lookups take the first matching entry: longer phrases such as "Game bet"
     * come before the bare "Game", and "Apple App Store refund reversal" before "Apple App Store
     * refund". Several descriptions share one resource id, so the map is many to one.
     */
    public static final List labels = Hd.p_2.Y(new Gd.h_2[]{new Gd.h_2("leadercc void-round stake refund", Integer.valueOf(2131887677)), new Gd.h_2("leadercc merged update_coin", Integer.valueOf(2131887676)), new Gd.h_2("leadercc update_coin", Integer.valueOf(2131887676)), new Gd.h_2("fudo merged update_coin", Integer.valueOf(2131887676)), new Gd.h_2("fudo update_coin", Integer.valueOf(2131887676)), new Gd.h_2("SUD update_score", Integer.valueOf(2131887676)), new Gd.h_2("baishun change_balance", Integer.valueOf(2131887676)), new Gd.h_2("Game bet", Integer.valueOf(2131887676)), new Gd.h_2("Game win", Integer.valueOf(2131887676)), new Gd.h_2("Game", Integer.valueOf(2131887676)), new Gd.h_2("SUD in-game", Integer.valueOf(2131887679)), new Gd.h_2("SUD merchant", Integer.valueOf(2131887679)), new Gd.h_2("In-game purchase", Integer.valueOf(2131887679)), new Gd.h_2("Lucky gift reward", Integer.valueOf(2131887684)), new Gd.h_2("Lucky bag refund", Integer.valueOf(2131887682)), new Gd.h_2("Lucky bag claim", Integer.valueOf(2131887681)), new Gd.h_2("Lucky bag send", Integer.valueOf(2131887683)), new Gd.h_2("Direct gift send", Integer.valueOf(2131887678)), new Gd.h_2("Gift send", Integer.valueOf(2131887678)), new Gd.h_2("Gift sent", Integer.valueOf(2131887678)), new Gd.h_2("C2C paid message", Integer.valueOf(2131887685)), new Gd.h_2("Paid message", Integer.valueOf(2131887685)), new Gd.h_2("Call minute", Integer.valueOf(2131887671)), new Gd.h_2("Store bubble buy", Integer.valueOf(2131887670)), new Gd.h_2("Bubble purchase", Integer.valueOf(2131887670)), new Gd.h_2("Store frame buy", Integer.valueOf(2131887675)), new Gd.h_2("Frame purchase", Integer.valueOf(2131887675)), new Gd.h_2("Store vehicle buy", Integer.valueOf(2131887692)), new Gd.h_2("Vehicle purchase", Integer.valueOf(2131887692)), new Gd.h_2("CP card buy", Integer.valueOf(2131887672)), new Gd.h_2("CP card purchase", Integer.valueOf(2131887672)), new Gd.h_2("VIP buy", Integer.valueOf(2131887693)), new Gd.h_2("VIP purchase", Integer.valueOf(2131887693)), new Gd.h_2("Voice custom background package", Integer.valueOf(2131887689)), new Gd.h_2("Room background", Integer.valueOf(2131887689)), new Gd.h_2("Family earnings claim", Integer.valueOf(2131887674)), new Gd.h_2("Silver exchange", Integer.valueOf(2131887690)), new Gd.h_2("Daily sign-in", Integer.valueOf(2131887673)), new Gd.h_2("Agency diamond sale", Integer.valueOf(2131887669)), new Gd.h_2("Diamond sale", Integer.valueOf(2131887669)), new Gd.h_2("Invite reward", Integer.valueOf(2131887680)), new Gd.h_2("Ticket exchange", Integer.valueOf(2131887691)), new Gd.h_2("Apple App Store refund reversal", Integer.valueOf(2131887688)), new Gd.h_2("Apple App Store refund", Integer.valueOf(2131887687)), new Gd.h_2("Recharge", Integer.valueOf(2131887686))});
    // Matches key=value tokens
    public static final fe.h_2 keyValuePattern = new fe.h_2("\\b[A-Za-z][A-Za-z0-9_]*=\\S*");
}
