/*
 * Immutable exchange rule made of an id, a ticket cost and a diamond gain. Equality, hashing and
 * text form cover all three fields, so two rules with equal numbers are interchangeable as map
 * keys.
 */
package ticket.exchange;

public final class FendeViaRuleModel {

    public final int diamondsGain;

    public final int id;

    public final int ticketCost;

    public FendeViaRuleModel(int id, int ticketCost, int diamondsGain) {
        this.id = id;
        this.ticketCost = ticketCost;
        this.diamondsGain = diamondsGain;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FendeViaRuleModel(id=");
        sb.append(id);
        sb.append(", ticketCost=");
        sb.append(ticketCost);
        sb.append(", diamondsGain=");
        sb.append(diamondsGain);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(id);
        // Integer.hashCode returns the value itself. For example, id 1, cost 10 and gain 5 give
        // (1*31 + 10)*31 + 5 = 1276.
        return (((hash * 31) + Integer.hashCode(ticketCost)) * 31) + Integer.hashCode(diamondsGain);
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal at once; otherwise all three ints must match on another
        // FendeViaRuleModel.
        if (this != obj) {
            if (obj instanceof FendeViaRuleModel) {
                FendeViaRuleModel model = (FendeViaRuleModel) obj;
                if (id == model.id && ticketCost == model.ticketCost && diamondsGain == model.diamondsGain) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

}
