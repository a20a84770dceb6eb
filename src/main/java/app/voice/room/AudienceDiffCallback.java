/*
 * Tells a list differ whether two items are the same entry and whether their content changed, for
 * three item types picked by kind: 0 audience members, 1 seat requests, any other kind gift
 * catalog items. Identity is always decided by comparing ids; content uses equality of the whole
 * item, or of a derived content value for audience members. Seat requests also supply a
 * partial-change payload.
 */
package app.voice.room;

import com.solvifen.app.core.network.model.AudienceMemberDto;
import com.solvifen.app.core.network.model.GiftCatalogItemDto;

import app.buffer.AgeCalculator;
import app.voice.seat.SeatRequestItem;
import diff.DiffItemCallback;

public final class AudienceDiffCallback extends DiffItemCallback {
    public final int kind;

    public static final AudienceDiffCallback SEAT_DIFF = new AudienceDiffCallback(1);

    public AudienceDiffCallback(int i) {
        this.kind = i;
    }

    public static final AudienceDiffCallback AUDIENCE_DIFF = new AudienceDiffCallback(0);

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        boolean b;
        switch (this.kind) {
            case 0:
                // Audience members compare by the value AgeCalculator.contentOf derives from each
                // one, not by the DTOs themselves, so fields left out of that value never mark a
                // member as changed.
                b = AgeCalculator.contentOf((AudienceMemberDto) obj).equals(AgeCalculator.contentOf((AudienceMemberDto) obj2));
                return b;
            case 1:

                SeatRequestItem rItemA = (SeatRequestItem) obj;
                SeatRequestItem rItemB = (SeatRequestItem) obj2;

                b = rItemA.equals(rItemB);
                return b;
            default:
                b = ((GiftCatalogItemDto) obj).equals((GiftCatalogItemDto) obj2);
                return b;
        }
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        boolean z;
        switch (this.kind) {
            case 0:
                AudienceMemberDto dto = (AudienceMemberDto) obj;
                AudienceMemberDto dto0 = (AudienceMemberDto) obj2;
                // Two entries with the same user id count as the same row even when other fields
                // differ; the content check then decides whether it changed.
                z = dto.getUser().getUser_id() == dto0.getUser().getUser_id();
                return z;
            case 1:
                SeatRequestItem rItem1 = (SeatRequestItem) obj;
                SeatRequestItem dto1 = (SeatRequestItem) obj2;
                z = rItem1.profile.getUser_id() == dto1.profile.getUser_id();
                return z;
            default:
                z = ((GiftCatalogItemDto) obj).getGift_id() == ((GiftCatalogItemDto) obj2).getGift_id();
                return z;
        }
    }

    @Override
    public Object getChangePayload(Object oldObj, Object newObj) {
        switch (this.kind) {
            // Copying the old item with the new state reproduces the new one only when state is
            // the sole difference; then the payload is "state", so a binder can update just that
            // part. Any other difference yields null.
            case 1:
                SeatRequestItem oldItem = (SeatRequestItem) oldObj;
                SeatRequestItem newItem = (SeatRequestItem) newObj;
                return SeatRequestItem.copy(oldItem, newItem.state)
                        .equals(newItem)
                        ? "state"
                        : null;
            default:
                return super.getChangePayload(oldObj, newObj);
        }
    }
}
