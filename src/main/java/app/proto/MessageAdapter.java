/*
 * Encodes, sizes and decodes a fixed group of protobuf message classes through one FieldCodec,
 * with the layout chosen by the int type given at construction. write emits each set field under
 * its field number and then appends the message's stored unknown-field bytes. getSerializedSize
 * adds up the same fields plus those bytes, so the two methods must stay field-for-field in step.
 * read walks tags until the reader reports -1, fills locals or a builder object, keeps
 * unrecognised tags as re-encoded unknown fields, and then constructs the message. Nested and
 * repeated fields delegate to the ADAPTER codecs of the classes they hold, so one call can descend
 * through several message types.
 */
package app.proto;

import com.squareup.wire.ProtoWriter;
import okio.ByteString;
import okio.Buffer;
import codec.FieldCodec;
import codec.ProtoException;
import codec.Reader;
import codec.ScalarCodec;
import collect.ListBuilder;
import encoding.ListHashing;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each instance serves one message kind: every method branches on type, so write,
 * getSerializedSize and read together cover twelve layouts (0 to 11). write and getSerializedSize
 * also have a map-entry fallback for any other value. Adding or renumbering a field means editing
 * the matching case in all three methods; otherwise the size, the bytes written and the decoded
 * result drift apart.
 */
public final class MessageAdapter extends FieldCodec {
    /**
     * Selects the layout: 0 AutoScrollHandle, 1 AvatarPlaceholder, 2 CachedFamilyState, 3
     * ActivityDailyTasksBinding, 4 ChatItemType, 5 CardGameSession, 6 GameHostContext, 7
     * ChatScreenRefs, 8 ActionClickListener, 9 AgencyRankState, 10 AgencyRankStore, 11
     * BadgeSyncJob. Any other value is handled as a Map.Entry when writing and sizing, and makes
     * read throw.
     */
    public final int type;

    /**
     * wireType and javaClass go to the FieldCodec base unchanged, and only type is stored here.
     * The caller must pair type with the class it selects: write and getSerializedSize cast value
     * to that class, so a value of any other class throws ClassCastException.
     */
    public MessageAdapter(int wireType, int type, Class javaClass) {
        super(wireType, javaClass);
        this.type = type;
    }

    /**
     * Writes the known fields of value in the statement order of its case, skipping null ones,
     * then the raw unknown-field bytes the message carries. A field left null is simply absent
     * from the output, and read turns that absence back into null, so null means "not set"
     * throughout.
     */
    @Override // codec.FieldCodec
    public final void write(ProtoWriter writer, Object value) {
        // type was fixed in the constructor, so every call on one instance takes the same branch;
        // the switch costs one int comparison and carries no per-call state.
        switch (this.type) {
            case 0:
                AutoScrollHandle autoScrollHandle = (AutoScrollHandle) value;
                String str = autoScrollHandle.text;
                if (str != null) {
                    FieldCodec.STRING.writeField(writer, 1, str);
                }
                // fieldCodec is fetched once and reused for fields 2 to 5, all int32. A null
                // Integer leaves its field out entirely rather than writing a zero, which keeps
                // unset and zero distinguishable after decoding.
                FieldCodec fieldCodec = FieldCodec.INT32;
                Integer num = autoScrollHandle.first;
                if (num != null) {
                    fieldCodec.writeField(writer, 2, num);
                }
                Integer num2 = autoScrollHandle.second;
                if (num2 != null) {
                    fieldCodec.writeField(writer, 3, num2);
                }
                Integer num3 = autoScrollHandle.third;
                if (num3 != null) {
                    fieldCodec.writeField(writer, 4, num3);
                }
                Integer num4 = autoScrollHandle.fourth;
                if (num4 != null) {
                    fieldCodec.writeField(writer, 5, num4);
                }
                // Unknown fields are appended last, after every known field, whatever numbers they
                // carry. read collects them in arrival order, so a round trip keeps their relative
                // order but places them behind the known fields even if they were interleaved in
                // the input.
                writer.writeBytes(autoScrollHandle.unknownFields());
                return;
            case 1:
                AvatarPlaceholder avatarPlaceholder = (AvatarPlaceholder) value;
                // Only non-null singular fields reach the writer. With all of them null, the
                // output holds just what the repeated codec writes for cards plus the unknown
                // bytes.
                Float f = avatarPlaceholder.score;
                if (f != null) {
                    FieldCodec.FLOAT.writeField(writer, 1, f);
                }
                // Nested messages are written by their class's ADAPTER under field numbers 2 and
                // 3; whatever those adapters emit is part of this message's size, which
                // getSerializedSize mirrors with sizeField on the same adapters.
                CachedFamilyState cachedFamilyState = avatarPlaceholder.family;
                if (cachedFamilyState != null) {
                    CachedFamilyState.ADAPTER.writeField(writer, 2, cachedFamilyState);
                }
                BadgeSyncJob badgeSyncJob = avatarPlaceholder.badgeSync;
                if (badgeSyncJob != null) {
                    BadgeSyncJob.ADAPTER.writeField(writer, 3, badgeSyncJob);
                }
                String str2 = avatarPlaceholder.name;
                if (str2 != null) {
                    FieldCodec.STRING.writeField(writer, 4, str2);
                }
                // The whole cards list goes to the repeated codec in one call, with no null check
                // unlike the singular fields, so cards is expected to be a list rather than null.
                // Values built by read always get one, because read passes its list builder even
                // when no tag 5 appeared.
                CardGameSession.ADAPTER.repeated().writeField(writer, 5, avatarPlaceholder.cards);
                writer.writeBytes(avatarPlaceholder.unknownFields());
                return;
            case 2:
                CachedFamilyState cachedFamilyState2 = (CachedFamilyState) value;
                // One FLOAT codec covers fields 1 to 4, numbered in first-to-fourth order; read
                // decodes the same four numbers with ListHashing.readFloat.
                FieldCodec fieldCodec2 = FieldCodec.FLOAT;
                Float f2 = cachedFamilyState2.first;
                if (f2 != null) {
                    fieldCodec2.writeField(writer, 1, f2);
                }
                Float f3 = cachedFamilyState2.second;
                if (f3 != null) {
                    fieldCodec2.writeField(writer, 2, f3);
                }
                Float f4 = cachedFamilyState2.third;
                if (f4 != null) {
                    fieldCodec2.writeField(writer, 3, f4);
                }
                Float f5 = cachedFamilyState2.fourth;
                if (f5 != null) {
                    fieldCodec2.writeField(writer, 4, f5);
                }
                writer.writeBytes(cachedFamilyState2.unknownFields());
                return;
            case 3:
                ActivityDailyTasksBinding activityDailyTasksBinding = (ActivityDailyTasksBinding) value;
                // Floats at 1 and 2, int32 at 3 and 4. read uses readFloat and readInt32 on the
                // same numbers, so changing a codec here needs the matching change in read and in
                // getSerializedSize.
                FieldCodec fieldCodec3 = FieldCodec.FLOAT;
                Float f6 = activityDailyTasksBinding.first;
                if (f6 != null) {
                    fieldCodec3.writeField(writer, 1, f6);
                }
                Float f7 = activityDailyTasksBinding.second;
                if (f7 != null) {
                    fieldCodec3.writeField(writer, 2, f7);
                }
                FieldCodec fieldCodec4 = FieldCodec.INT32;
                Integer num5 = activityDailyTasksBinding.third;
                if (num5 != null) {
                    fieldCodec4.writeField(writer, 3, num5);
                }
                Integer num6 = activityDailyTasksBinding.fourth;
                if (num6 != null) {
                    fieldCodec4.writeField(writer, 4, num6);
                }
                writer.writeBytes(activityDailyTasksBinding.unknownFields());
                return;
            case 4:
                ChatItemType chatItemType = (ChatItemType) value;
                // Same four-float layout as CachedFamilyState, numbered 1 to 4, followed by the
                // unknown bytes.
                FieldCodec fieldCodec5 = FieldCodec.FLOAT;
                Float f8 = chatItemType.first;
                if (f8 != null) {
                    fieldCodec5.writeField(writer, 1, f8);
                }
                Float f9 = chatItemType.second;
                if (f9 != null) {
                    fieldCodec5.writeField(writer, 2, f9);
                }
                Float f10 = chatItemType.third;
                if (f10 != null) {
                    fieldCodec5.writeField(writer, 3, f10);
                }
                Float f11 = chatItemType.fourth;
                if (f11 != null) {
                    fieldCodec5.writeField(writer, 4, f11);
                }
                writer.writeBytes(chatItemType.unknownFields());
                return;
            case 5:
                CardGameSession cardGameSession = (CardGameSession) value;
                // Fields are written in the order 1, 10, 11, 2, 3, 4, so numbers 10 and 11 precede
                // 2 to 4 in the output. read dispatches on the tag rather than on position, so
                // this order does not affect decoding.
                PresenceErrorHandler presenceErrorHandler = cardGameSession.presence;
                if (presenceErrorHandler != null) {
                    PresenceErrorHandler.ADAPTER.writeField(writer, 1, presenceErrorHandler);
                }
                ActionClickListener actionClickListener = cardGameSession.action;
                if (actionClickListener != null) {
                    ActionClickListener.ADAPTER.writeField(writer, 10, actionClickListener);
                }
                BadgeSyncJob badgeSyncJob2 = cardGameSession.badge;
                if (badgeSyncJob2 != null) {
                    BadgeSyncJob.ADAPTER.writeField(writer, 11, badgeSyncJob2);
                }
                // read treats screenRefs, gameHost and chatItem as alternatives: reading one
                // clears the other two. Here each non-null one is written, so a value holding more
                // than one of them emits all of them, and after a round trip only chatItem, the
                // last written, remains.
                ChatScreenRefs chatScreenRefs = cardGameSession.screenRefs;
                if (chatScreenRefs != null) {
                    ChatScreenRefs.ADAPTER.writeField(writer, 2, chatScreenRefs);
                }
                GameHostContext gameHostContext = cardGameSession.gameHost;
                if (gameHostContext != null) {
                    GameHostContext.ADAPTER.writeField(writer, 3, gameHostContext);
                }
                ChatItemType chatItemType2 = cardGameSession.chatItem;
                if (chatItemType2 != null) {
                    ChatItemType.ADAPTER.writeField(writer, 4, chatItemType2);
                }
                writer.writeBytes(cardGameSession.unknownFields());
                return;
            case 6:
                GameHostContext gameHostContext2 = (GameHostContext) value;
                // Five floats numbered 1 to 5; the fifth field is the only difference from the
                // four-float layouts above.
                FieldCodec fieldCodec6 = FieldCodec.FLOAT;
                Float f12 = gameHostContext2.first;
                if (f12 != null) {
                    fieldCodec6.writeField(writer, 1, f12);
                }
                Float f13 = gameHostContext2.second;
                if (f13 != null) {
                    fieldCodec6.writeField(writer, 2, f13);
                }
                Float f14 = gameHostContext2.third;
                if (f14 != null) {
                    fieldCodec6.writeField(writer, 3, f14);
                }
                Float f15 = gameHostContext2.fourth;
                if (f15 != null) {
                    fieldCodec6.writeField(writer, 4, f15);
                }
                Float f16 = gameHostContext2.fifth;
                if (f16 != null) {
                    fieldCodec6.writeField(writer, 5, f16);
                }
                writer.writeBytes(gameHostContext2.unknownFields());
                return;
            case 7:
                ChatScreenRefs chatScreenRefs2 = (ChatScreenRefs) value;
                // A single optional string at field 1. A null text with no unknown bytes writes
                // nothing at all, which read turns back into a ChatScreenRefs with text null.
                String str3 = chatScreenRefs2.text;
                if (str3 != null) {
                    FieldCodec.STRING.writeField(writer, 1, str3);
                }
                writer.writeBytes(chatScreenRefs2.unknownFields());
                return;
            case 8:
                ActionClickListener actionClickListener2 = (ActionClickListener) value;
                // fieldCodec7 is the AgencyRankState codec, reused for fields 1 and 2, which both
                // hold AgencyRankState values. The FLOAT codec then covers fields 3 and 6 to 9,
                // with nested FrameRunnable and AnimationInterpolators values at 4 and 5.
                FieldCodec fieldCodec7 = AgencyRankState.ADAPTER;
                AgencyRankState agencyRankState = actionClickListener2.first;
                if (agencyRankState != null) {
                    fieldCodec7.writeField(writer, 1, agencyRankState);
                }
                AgencyRankState agencyRankState2 = actionClickListener2.second;
                if (agencyRankState2 != null) {
                    fieldCodec7.writeField(writer, 2, agencyRankState2);
                }
                FieldCodec fieldCodec8 = FieldCodec.FLOAT;
                Float f17 = actionClickListener2.third;
                if (f17 != null) {
                    fieldCodec8.writeField(writer, 3, f17);
                }
                FrameRunnable frameRunnable = actionClickListener2.fourth;
                if (frameRunnable != null) {
                    FrameRunnable.ADAPTER.writeField(writer, 4, frameRunnable);
                }
                AnimationInterpolators animationInterpolators = actionClickListener2.fifth;
                if (animationInterpolators != null) {
                    AnimationInterpolators.ADAPTER.writeField(writer, 5, animationInterpolators);
                }
                Float f18 = actionClickListener2.sixth;
                if (f18 != null) {
                    fieldCodec8.writeField(writer, 6, f18);
                }
                Float f19 = actionClickListener2.seventh;
                if (f19 != null) {
                    fieldCodec8.writeField(writer, 7, f19);
                }
                Float f20 = actionClickListener2.eighth;
                if (f20 != null) {
                    fieldCodec8.writeField(writer, 8, f20);
                }
                Float f21 = actionClickListener2.ninth;
                if (f21 != null) {
                    fieldCodec8.writeField(writer, 9, f21);
                }
                writer.writeBytes(actionClickListener2.unknownFields());
                return;
            case 9:
                AgencyRankState agencyRankState3 = (AgencyRankState) value;
                // Four floats at 1 to 4, the same shape as CachedFamilyState and ChatItemType but
                // with its own class and adapter.
                FieldCodec fieldCodec9 = FieldCodec.FLOAT;
                Float f22 = agencyRankState3.first;
                if (f22 != null) {
                    fieldCodec9.writeField(writer, 1, f22);
                }
                Float f23 = agencyRankState3.second;
                if (f23 != null) {
                    fieldCodec9.writeField(writer, 2, f23);
                }
                Float f24 = agencyRankState3.third;
                if (f24 != null) {
                    fieldCodec9.writeField(writer, 3, f24);
                }
                Float f25 = agencyRankState3.fourth;
                if (f25 != null) {
                    fieldCodec9.writeField(writer, 4, f25);
                }
                writer.writeBytes(agencyRankState3.unknownFields());
                return;
            case 10:
                AgencyRankStore agencyRankStore = (AgencyRankStore) value;
                FieldCodec fieldCodec10 = FieldCodec.STRING;
                String str4 = agencyRankStore.title;
                if (str4 != null) {
                    fieldCodec10.writeField(writer, 1, str4);
                }
                // The repeated avatars field sits between the two strings, so the output runs 1,
                // 2, 3 in numeric order. As with cards, the list is passed without a null check.
                AvatarPlaceholder.ADAPTER.repeated().writeField(writer, 2, agencyRankStore.avatars);
                String str5 = agencyRankStore.subtitle;
                if (str5 != null) {
                    fieldCodec10.writeField(writer, 3, str5);
                }
                writer.writeBytes(agencyRankStore.unknownFields());
                return;
            case 11:
                BadgeSyncJob badgeSyncJob3 = (BadgeSyncJob) value;
                // Six floats numbered 1 to 6, each skipped when null.
                FieldCodec fieldCodec11 = FieldCodec.FLOAT;
                Float f26 = badgeSyncJob3.first;
                if (f26 != null) {
                    fieldCodec11.writeField(writer, 1, f26);
                }
                Float f27 = badgeSyncJob3.second;
                if (f27 != null) {
                    fieldCodec11.writeField(writer, 2, f27);
                }
                Float f28 = badgeSyncJob3.third;
                if (f28 != null) {
                    fieldCodec11.writeField(writer, 3, f28);
                }
                Float f29 = badgeSyncJob3.fourth;
                if (f29 != null) {
                    fieldCodec11.writeField(writer, 4, f29);
                }
                Float f30 = badgeSyncJob3.fifth;
                if (f30 != null) {
                    fieldCodec11.writeField(writer, 5, f30);
                }
                Float f31 = badgeSyncJob3.sixth;
                if (f31 != null) {
                    fieldCodec11.writeField(writer, 6, f31);
                }
                writer.writeBytes(badgeSyncJob3.unknownFields());
                return;
            default:
                // This is the fallback for any type outside 0 to 11. value is cast to Map.Entry,
                // and its key is written at field 1 through STRING and its value at field 2
                // through ANY. Neither is checked for null, so null handling is left to those
                // codecs. No unknown bytes follow, since a Map.Entry has none.
                Map.Entry entry = (Map.Entry) value;
                Object key = entry.getKey();
                FieldCodec.STRING.writeField(writer, 1, key);
                Object value2 = entry.getValue();
                FieldCodec.ANY.writeField(writer, 2, value2);
                return;
        }
    }

    /**
     * Returns the byte count write would produce for value. It sums sizeField(number, field) for
     * each non-null field, using the same numbers and codecs as write, plus
     * unknownFields().size(). The partial sums are split over several locals per case, but only
     * the total matters. Example: a CachedFamilyState with first and fourth set and 3 unknown
     * bytes returns sizeField(4, fourth) + 3 + sizeField(1, first).
     */
    @Override // codec.FieldCodec
    public final int getSerializedSize(Object value) {
        int sizeField;
        int sizeField2;
        int sizeField3;
        int sizeField4;
        int sizeField5;
        int sizeField6;
        int sizeField7;
        int sizeField8;
        int sizeField9;
        int sizeField10;
        int sizeField11;
        int sizeField12;
        int sizeField13;
        int sizeField41;
        switch (this.type) {
            case 0:
                AutoScrollHandle autoScrollHandle = (AutoScrollHandle) value;
                String str = autoScrollHandle.text;
                // Each case starts from the first field's size or 0 and adds the rest. A null
                // field contributes nothing, matching the skip in write.
                int sizeField42 = str != null ? FieldCodec.STRING.sizeField(1, str) : 0;
                FieldCodec fieldCodec = FieldCodec.INT32;
                Integer num = autoScrollHandle.first;
                if (num != null) {
                    sizeField42 += fieldCodec.sizeField(2, num);
                }
                Integer num2 = autoScrollHandle.second;
                if (num2 != null) {
                    sizeField42 += fieldCodec.sizeField(3, num2);
                }
                Integer num3 = autoScrollHandle.third;
                if (num3 != null) {
                    sizeField42 += fieldCodec.sizeField(4, num3);
                }
                Integer num4 = autoScrollHandle.fourth;
                if (num4 != null) {
                    // Field 5 is held in its own local and added at the return, so the total is
                    // fields 1 to 4 from sizeField42, plus field 5 from sizeField41, plus the
                    // unknown bytes.
                    sizeField41 = fieldCodec.sizeField(5, num4);
                } else {
                    sizeField41 = 0;
                }
                return sizeField41 + autoScrollHandle.unknownFields().size() + sizeField42;
            case 1:
                AvatarPlaceholder avatarPlaceholder = (AvatarPlaceholder) value;
                Float f = avatarPlaceholder.score;
                int sizeField54 = f != null ? FieldCodec.FLOAT.sizeField(1, f) : 0;
                CachedFamilyState cachedFamilyState = avatarPlaceholder.family;
                if (cachedFamilyState != null) {
                    // When family is null, sizeField simply carries on from the field 1 result, so
                    // the running sum never loses earlier fields.
                    sizeField = CachedFamilyState.ADAPTER.sizeField(2, cachedFamilyState) + sizeField54;
                } else {
                    sizeField = sizeField54;
                }
                BadgeSyncJob badgeSyncJob = avatarPlaceholder.badgeSync;
                if (badgeSyncJob != null) {
                    sizeField += BadgeSyncJob.ADAPTER.sizeField(3, badgeSyncJob);
                }
                String str2 = avatarPlaceholder.name;
                if (str2 != null) {
                    sizeField += FieldCodec.STRING.sizeField(4, str2);
                }
                // The repeated cards size is added unconditionally, mirroring write. Example:
                // score and name set, two cards, no unknown bytes gives sizeField(1, score) +
                // sizeField(4, name) + repeated().sizeField(5, cards).
                return CardGameSession.ADAPTER.repeated().sizeField(5, avatarPlaceholder.cards) + sizeField + avatarPlaceholder.unknownFields().size();
            case 2:
                CachedFamilyState cachedFamilyState2 = (CachedFamilyState) value;
                FieldCodec fieldCodec2 = FieldCodec.FLOAT;
                Float f2 = cachedFamilyState2.first;
                // Fields 1 to 3 accumulate in sizeField43 and field 4 lands in sizeField3. Both
                // are added with the unknown bytes, so an all-null message with no unknown bytes
                // sizes to 0.
                int sizeField43 = f2 != null ? fieldCodec2.sizeField(1, f2) : 0;
                Float f3 = cachedFamilyState2.second;
                if (f3 != null) {
                    sizeField43 += fieldCodec2.sizeField(2, f3);
                }
                Float f4 = cachedFamilyState2.third;
                if (f4 != null) {
                    sizeField43 += fieldCodec2.sizeField(3, f4);
                }
                Float f5 = cachedFamilyState2.fourth;
                if (f5 != null) {
                    sizeField3 = fieldCodec2.sizeField(4, f5);
                } else {
                    sizeField3 = 0;
                }
                return sizeField3 + cachedFamilyState2.unknownFields().size() + sizeField43;
            case 3:
                ActivityDailyTasksBinding activityDailyTasksBinding = (ActivityDailyTasksBinding) value;
                FieldCodec fieldCodec3 = FieldCodec.FLOAT;
                Float f6 = activityDailyTasksBinding.first;
                int sizeField44 = f6 != null ? fieldCodec3.sizeField(1, f6) : 0;
                Float f7 = activityDailyTasksBinding.second;
                if (f7 != null) {
                    sizeField44 += fieldCodec3.sizeField(2, f7);
                }
                // INT32 takes over for fields 3 and 4, exactly where write switches codecs; a
                // mismatch here would give a size that disagrees with the bytes written.
                FieldCodec fieldCodec4 = FieldCodec.INT32;
                Integer num5 = activityDailyTasksBinding.third;
                if (num5 != null) {
                    sizeField44 += fieldCodec4.sizeField(3, num5);
                }
                Integer num6 = activityDailyTasksBinding.fourth;
                if (num6 != null) {
                    sizeField2 = fieldCodec4.sizeField(4, num6);
                } else {
                    sizeField2 = 0;
                }
                return sizeField2 + activityDailyTasksBinding.unknownFields().size() + sizeField44;
            case 4:
                ChatItemType chatItemType = (ChatItemType) value;
                FieldCodec fieldCodec5 = FieldCodec.FLOAT;
                Float f8 = chatItemType.first;
                int sizeField45 = f8 != null ? fieldCodec5.sizeField(1, f8) : 0;
                Float f9 = chatItemType.second;
                if (f9 != null) {
                    sizeField45 += fieldCodec5.sizeField(2, f9);
                }
                Float f10 = chatItemType.third;
                if (f10 != null) {
                    sizeField45 += fieldCodec5.sizeField(3, f10);
                }
                Float f11 = chatItemType.fourth;
                if (f11 != null) {
                    sizeField4 = fieldCodec5.sizeField(4, f11);
                } else {
                    sizeField4 = 0;
                }
                return sizeField4 + chatItemType.unknownFields().size() + sizeField45;
            case 5:
                CardGameSession cardGameSession = (CardGameSession) value;
                PresenceErrorHandler presenceErrorHandler = cardGameSession.presence;
                // Sizes use the same numbers as write, including 10 and 11 for action and badge.
                // Renumbering one side without the other makes this length disagree with the
                // written bytes.
                int sizeField46 = presenceErrorHandler != null ? PresenceErrorHandler.ADAPTER.sizeField(1, presenceErrorHandler) : 0;
                ActionClickListener actionClickListener = cardGameSession.action;
                if (actionClickListener != null) {
                    sizeField6 = ActionClickListener.ADAPTER.sizeField(10, actionClickListener) + sizeField46;
                } else {
                    sizeField6 = sizeField46;
                }
                BadgeSyncJob badgeSyncJob2 = cardGameSession.badge;
                if (badgeSyncJob2 != null) {
                    sizeField6 += BadgeSyncJob.ADAPTER.sizeField(11, badgeSyncJob2);
                }
                ChatScreenRefs chatScreenRefs = cardGameSession.screenRefs;
                if (chatScreenRefs != null) {
                    sizeField6 += ChatScreenRefs.ADAPTER.sizeField(2, chatScreenRefs);
                }
                GameHostContext gameHostContext = cardGameSession.gameHost;
                if (gameHostContext != null) {
                    sizeField6 += GameHostContext.ADAPTER.sizeField(3, gameHostContext);
                }
                ChatItemType chatItemType2 = cardGameSession.chatItem;
                if (chatItemType2 != null) {
                    // chatItem is sized separately and added at the return. Like write, this
                    // method counts all three of screenRefs, gameHost and chatItem when more than
                    // one is set.
                    sizeField5 = ChatItemType.ADAPTER.sizeField(4, chatItemType2);
                } else {
                    sizeField5 = 0;
                }
                return sizeField5 + cardGameSession.unknownFields().size() + sizeField6;
            case 6:
                GameHostContext gameHostContext2 = (GameHostContext) value;
                FieldCodec fieldCodec6 = FieldCodec.FLOAT;
                Float f12 = gameHostContext2.first;
                int sizeField47 = f12 != null ? fieldCodec6.sizeField(1, f12) : 0;
                Float f13 = gameHostContext2.second;
                if (f13 != null) {
                    sizeField47 += fieldCodec6.sizeField(2, f13);
                }
                Float f14 = gameHostContext2.third;
                if (f14 != null) {
                    sizeField47 += fieldCodec6.sizeField(3, f14);
                }
                Float f15 = gameHostContext2.fourth;
                if (f15 != null) {
                    // sizeField7 starts at field 4 and also takes field 5. With only fifth set,
                    // the result is sizeField(5, fifth) plus the unknown bytes, since the
                    // first-three sum is 0.
                    sizeField7 = fieldCodec6.sizeField(4, f15);
                } else {
                    sizeField7 = 0;
                }
                Float f16 = gameHostContext2.fifth;
                if (f16 != null) {
                    sizeField7 += fieldCodec6.sizeField(5, f16);
                }
                return sizeField7 + gameHostContext2.unknownFields().size() + sizeField47;
            case 7:
                ChatScreenRefs chatScreenRefs2 = (ChatScreenRefs) value;
                String str3 = chatScreenRefs2.text;
                if (str3 != null) {
                    sizeField8 = FieldCodec.STRING.sizeField(1, str3);
                } else {
                    sizeField8 = 0;
                }
                // With text null and no unknown bytes this returns 0, the size of an empty
                // message.
                return sizeField8 + chatScreenRefs2.unknownFields().size();
            case 8:
                ActionClickListener actionClickListener2 = (ActionClickListener) value;
                FieldCodec fieldCodec7 = AgencyRankState.ADAPTER;
                AgencyRankState agencyRankState = actionClickListener2.first;
                // Three partial sums follow: fields 1 to 3 in sizeField48, fields 4 to 8 in
                // sizeField9, and field 9 in sizeField10. All three plus the unknown bytes make
                // the total.
                int sizeField48 = agencyRankState != null ? fieldCodec7.sizeField(1, agencyRankState) : 0;
                AgencyRankState agencyRankState2 = actionClickListener2.second;
                if (agencyRankState2 != null) {
                    sizeField48 += fieldCodec7.sizeField(2, agencyRankState2);
                }
                FieldCodec fieldCodec8 = FieldCodec.FLOAT;
                Float f17 = actionClickListener2.third;
                if (f17 != null) {
                    sizeField48 += fieldCodec8.sizeField(3, f17);
                }
                FrameRunnable frameRunnable = actionClickListener2.fourth;
                if (frameRunnable != null) {
                    sizeField9 = FrameRunnable.ADAPTER.sizeField(4, frameRunnable);
                } else {
                    sizeField9 = 0;
                }
                AnimationInterpolators animationInterpolators = actionClickListener2.fifth;
                if (animationInterpolators != null) {
                    sizeField9 += AnimationInterpolators.ADAPTER.sizeField(5, animationInterpolators);
                }
                Float f18 = actionClickListener2.sixth;
                if (f18 != null) {
                    sizeField9 += fieldCodec8.sizeField(6, f18);
                }
                Float f19 = actionClickListener2.seventh;
                if (f19 != null) {
                    sizeField9 += fieldCodec8.sizeField(7, f19);
                }
                Float f20 = actionClickListener2.eighth;
                if (f20 != null) {
                    sizeField9 += fieldCodec8.sizeField(8, f20);
                }
                Float f21 = actionClickListener2.ninth;
                if (f21 != null) {
                    sizeField10 = fieldCodec8.sizeField(9, f21);
                } else {
                    sizeField10 = 0;
                }
                return sizeField10 + sizeField9 + actionClickListener2.unknownFields().size() + sizeField48;
            case 9:
                AgencyRankState agencyRankState3 = (AgencyRankState) value;
                FieldCodec fieldCodec9 = FieldCodec.FLOAT;
                Float f22 = agencyRankState3.first;
                int sizeField49 = f22 != null ? fieldCodec9.sizeField(1, f22) : 0;
                Float f23 = agencyRankState3.second;
                if (f23 != null) {
                    sizeField49 += fieldCodec9.sizeField(2, f23);
                }
                Float f24 = agencyRankState3.third;
                if (f24 != null) {
                    sizeField49 += fieldCodec9.sizeField(3, f24);
                }
                Float f25 = agencyRankState3.fourth;
                if (f25 != null) {
                    sizeField11 = fieldCodec9.sizeField(4, f25);
                } else {
                    sizeField11 = 0;
                }
                return sizeField11 + agencyRankState3.unknownFields().size() + sizeField49;
            case 10:
                AgencyRankStore agencyRankStore = (AgencyRankStore) value;
                FieldCodec fieldCodec10 = FieldCodec.STRING;
                String str4 = agencyRankStore.title;
                int sizeField50 = str4 != null ? fieldCodec10.sizeField(1, str4) : 0;
                // The repeated avatars size is folded in right after the title and added
                // unconditionally, as in write.
                int sizeField51 = AvatarPlaceholder.ADAPTER.repeated().sizeField(2, agencyRankStore.avatars) + sizeField50;
                String str5 = agencyRankStore.subtitle;
                if (str5 != null) {
                    sizeField12 = fieldCodec10.sizeField(3, str5);
                } else {
                    sizeField12 = 0;
                }
                return sizeField12 + agencyRankStore.unknownFields().size() + sizeField51;
            case 11:
                BadgeSyncJob badgeSyncJob3 = (BadgeSyncJob) value;
                FieldCodec fieldCodec11 = FieldCodec.FLOAT;
                Float f26 = badgeSyncJob3.first;
                int sizeField52 = f26 != null ? fieldCodec11.sizeField(1, f26) : 0;
                Float f27 = badgeSyncJob3.second;
                if (f27 != null) {
                    sizeField52 += fieldCodec11.sizeField(2, f27);
                }
                Float f28 = badgeSyncJob3.third;
                if (f28 != null) {
                    sizeField52 += fieldCodec11.sizeField(3, f28);
                }
                Float f29 = badgeSyncJob3.fourth;
                if (f29 != null) {
                    // Fields 4 to 6 accumulate in sizeField13, while fields 1 to 3 stay in
                    // sizeField52.
                    sizeField13 = fieldCodec11.sizeField(4, f29);
                } else {
                    sizeField13 = 0;
                }
                Float f30 = badgeSyncJob3.fifth;
                if (f30 != null) {
                    sizeField13 += fieldCodec11.sizeField(5, f30);
                }
                Float f31 = badgeSyncJob3.sixth;
                if (f31 != null) {
                    sizeField13 += fieldCodec11.sizeField(6, f31);
                }
                return sizeField13 + badgeSyncJob3.unknownFields().size() + sizeField52;
            default:
                Map.Entry entry = (Map.Entry) value;
                Object key = entry.getKey();
                // The map-entry fallback mirrors write: key and value are always sized, at fields
                // 1 and 2, with no unknown bytes.
                int sizeField53 = FieldCodec.STRING.sizeField(1, key);
                Object value2 = entry.getValue();
                return FieldCodec.ANY.sizeField(2, value2) + sizeField53;
        }
    }

    /**
     * Decodes one message of the selected layout. beginMessage returns a token that must reach
     * endMessage once readTag yields -1, bracketing the message. Every field starts null, and
     * repeated ones start as an empty builder, so a field absent from the input stays null. A
     * repeated tag for a singular field overwrites the earlier value, nested messages included,
     * rather than merging them.
     */
    @Override // codec.FieldCodec
    public final Object read(Reader reader) throws IOException {
        switch (this.type) {
            case 0: {
                // unknownBytes is the result used when no unknown field is met; it stays EMPTY
                // unless the lazy buffer below is created.
                ByteString unknownBytes = ByteString.EMPTY;
                // start is used only by the matching endMessage after the loop; the reader needs
                // the pair to know where this message ends.
                long start = reader.beginMessage();
                Buffer unknownFieldsBuilder = null;
                String text = null;
                Integer first = null;
                Integer second = null;
                Integer third = null;
                Integer fourth = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    // readTag yields the next field number and sets reader.wireType; -1 is the end
                    // signal that leaves the loop.
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    if (tag == 1) {
                        // A second occurrence of any tag from 1 to 5 overwrites the earlier value,
                        // so the last one in the input wins.
                        text = (String) FieldCodec.STRING.read(reader);
                    } else if (tag == 2) {
                        first = reader.readInt32();
                    } else if (tag == 3) {
                        second = reader.readInt32();
                    } else if (tag == 4) {
                        third = reader.readInt32();
                    } else if (tag == 5) {
                        fourth = reader.readInt32();
                    } else {
                        // For an unrecognised tag, reader.wireType, set by readTag, picks a codec
                        // through ListHashing.codecFor. That codec reads the value so the reader
                        // moves past it, and the value is then re-encoded under the same tag into
                        // the buffer that becomes the message's unknown fields.
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        // The Buffer and its ProtoWriter are created on the first unknown field
                        // only, so a message without any keeps ByteString.EMPTY and allocates
                        // nothing. unknownBytes is copied in first and then reset, which keeps any
                        // earlier bytes ahead of the new field.
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            // Each unknown field is appended in the order it was read, under its
                            // original tag. With tags 9 then 7 unknown, the stored bytes hold
                            // field 9 first, then field 7.
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                // This runs only after tag -1, so every field, known or not, has been consumed
                // before the message is closed.
                reader.endMessage(start);
                Object obj = AutoScrollHandle.ADAPTER;
                // readByteString drains the whole buffer into an immutable ByteString. When no
                // unknown field appeared, the builder is null and EMPTY is used.
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                // The constructor takes the five fields in field-number order, with the unknown
                // bytes last.
                return new AutoScrollHandle(text, first, second, third, fourth, unknownFields);
            }
            case 1: {
                ByteString unknownBytes = ByteString.EMPTY;
                List list = Collections.EMPTY_LIST;
                // Each tag 5 appends one CardGameSession to this builder, which is then passed to
                // the constructor itself. With no tag 5 the message gets a builder with no
                // elements, not null, which write relies on when it hands cards to the repeated
                // codec.
                ListBuilder listBuilder = new ListBuilder();
                long start = reader.beginMessage();
                Float first = null;
                CachedFamilyState second = null;
                BadgeSyncJob third = null;
                String fourth = null;
                Buffer unknownFieldsBuilder = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    if (tag == 1) {
                        // Every float field in this method goes through ListHashing.readFloat, the
                        // counterpart of FieldCodec.FLOAT on the write side.
                        first = ListHashing.readFloat(reader);
                    } else if (tag == 2) {
                        // A second tag 2 replaces the earlier CachedFamilyState rather than
                        // merging the two.
                        second = (CachedFamilyState) CachedFamilyState.ADAPTER.read(reader);
                    } else if (tag == 3) {
                        third = (BadgeSyncJob) BadgeSyncJob.ADAPTER.read(reader);
                    } else if (tag == 4) {
                        fourth = (String) FieldCodec.STRING.read(reader);
                    } else if (tag == 5) {
                        // This is a repeated field: each occurrence adds one element, keeping
                        // input order, so N occurrences give a list of N.
                        listBuilder.add(CardGameSession.ADAPTER.read(reader));
                    } else {
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = AvatarPlaceholder.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                return new AvatarPlaceholder(first, second, third, fourth, listBuilder, unknownFields);
            }
            case 2: {
                ByteString unknownBytes = ByteString.EMPTY;
                long start = reader.beginMessage();
                Buffer unknownFieldsBuilder = null;
                Float first = null;
                Float second = null;
                Float third = null;
                Float fourth = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    if (tag == 1) {
                        // All four fields are floats. An input with tags 1, 1, 4 keeps the second
                        // field-1 value and the field-4 value, leaving second and third null.
                        first = ListHashing.readFloat(reader);
                    } else if (tag == 2) {
                        second = ListHashing.readFloat(reader);
                    } else if (tag == 3) {
                        third = ListHashing.readFloat(reader);
                    } else if (tag == 4) {
                        fourth = ListHashing.readFloat(reader);
                    } else {
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = CachedFamilyState.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                return new CachedFamilyState(first, second, third, fourth, unknownFields);
            }
            case 3: {
                ByteString unknownBytes = ByteString.EMPTY;
                long start = reader.beginMessage();
                Buffer unknownFieldsBuilder = null;
                Float first = null;
                Float second = null;
                Integer third = null;
                Integer fourth = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    if (tag == 1) {
                        first = ListHashing.readFloat(reader);
                    } else if (tag == 2) {
                        second = ListHashing.readFloat(reader);
                    } else if (tag == 3) {
                        // Fields 3 and 4 switch to readInt32 while 1 and 2 stay floats, matching
                        // the FLOAT/INT32 split in write.
                        third = reader.readInt32();
                    } else if (tag == 4) {
                        fourth = reader.readInt32();
                    } else {
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = ActivityDailyTasksBinding.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                return new ActivityDailyTasksBinding(first, second, third, fourth, unknownFields);
            }
            case 4: {
                ByteString unknownBytes = ByteString.EMPTY;
                long start = reader.beginMessage();
                Buffer unknownFieldsBuilder = null;
                Float first = null;
                Float second = null;
                Float third = null;
                Float fourth = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    if (tag == 1) {
                        // Same four-float decoding as CachedFamilyState; only the constructed
                        // class differs.
                        first = ListHashing.readFloat(reader);
                    } else if (tag == 2) {
                        second = ListHashing.readFloat(reader);
                    } else if (tag == 3) {
                        third = ListHashing.readFloat(reader);
                    } else if (tag == 4) {
                        fourth = ListHashing.readFloat(reader);
                    } else {
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = ChatItemType.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                return new ChatItemType(first, second, third, fourth, unknownFields);
            }
            case 5: {
                // CardGameSession is decoded into an AdminAdapter builder instead of locals. Its
                // addUnknownField collects unrecognised fields, so the inline buffer logic of the
                // other cases is not used here.
                AdminAdapter adminAdapter = new AdminAdapter();
                long start = reader.beginMessage();
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    } else if (tag == 1) {
                        try {
                            adminAdapter.presence = (PresenceErrorHandler) PresenceErrorHandler.ADAPTER.read(reader);
                        } catch (ProtoException e) {
                            adminAdapter.addUnknownField(tag, (long) e.value, 0);
                        }
                    } else if (tag == 2) {
                        // Tags 2, 3 and 4 exclude each other: reading one clears the other two, so
                        // only the last of them in the input survives. Example: tags 3 then 2
                        // leave screenRefs set and gameHost and chatItem null.
                        adminAdapter.screenRefs = (ChatScreenRefs) ChatScreenRefs.ADAPTER.read(reader);
                        adminAdapter.gameHost = null;
                        adminAdapter.chatItem = null;
                    } else if (tag == 3) {
                        adminAdapter.gameHost = (GameHostContext) GameHostContext.ADAPTER.read(reader);
                        adminAdapter.screenRefs = null;
                        adminAdapter.chatItem = null;
                    } else if (tag == 4) {
                        adminAdapter.chatItem = (ChatItemType) ChatItemType.ADAPTER.read(reader);
                        adminAdapter.screenRefs = null;
                        adminAdapter.gameHost = null;
                    } else if (tag == 10) {
                        // Tags 10 and 11 sit outside the 2-to-4 group and are kept independently
                        // of it.
                        adminAdapter.action = (ActionClickListener) ActionClickListener.ADAPTER.read(reader);
                    } else if (tag == 11) {
                        adminAdapter.badge = (BadgeSyncJob) BadgeSyncJob.ADAPTER.read(reader);
                    } else {
                        // Unknown tags are read with the codec for their wire type, and the value
                        // goes to addUnknownField along with that wire type.
                        int wireType = reader.wireType;
                        Object read = ListHashing.codecFor(wireType).read(reader);
                        adminAdapter.addUnknownField(tag, read, wireType);
                    }
                }
                reader.endMessage(start);
                Object obj = CardGameSession.ADAPTER;
                PresenceErrorHandler presenceErrorHandler = adminAdapter.presence;
                ActionClickListener actionClickListener = adminAdapter.action;
                BadgeSyncJob badgeSyncJob = adminAdapter.badge;
                ChatScreenRefs chatScreenRefs = adminAdapter.screenRefs;
                GameHostContext gameHostContext = adminAdapter.gameHost;
                ChatItemType chatItemType = adminAdapter.chatItem;
                // If any unknown field was added, its buffer is drained into unknownFields, and
                // the buffer and cache are cleared. Otherwise unknownFields keeps the value the
                // builder started with.
                Buffer unknownFieldsBuilder = adminAdapter.fieldsBuilder;
                if (unknownFieldsBuilder != null) {
                    adminAdapter.unknownFields = unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size());
                    adminAdapter.fieldsBuilder = null;
                    adminAdapter.cache = null;
                }
                // The constructor arguments follow write's field order 1, 10, 11, 2, 3, 4, not
                // numeric order.
                return new CardGameSession(presenceErrorHandler, actionClickListener, badgeSyncJob, chatScreenRefs, gameHostContext, chatItemType, adminAdapter.unknownFields);
            }
            case 6: {
                ByteString unknownBytes = ByteString.EMPTY;
                long start = reader.beginMessage();
                Buffer unknownFieldsBuilder = null;
                Float first = null;
                Float second = null;
                Float third = null;
                Float fourth = null;
                Float fifth = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    if (tag == 1) {
                        first = ListHashing.readFloat(reader);
                    } else if (tag == 2) {
                        second = ListHashing.readFloat(reader);
                    } else if (tag == 3) {
                        third = ListHashing.readFloat(reader);
                    } else if (tag == 4) {
                        fourth = ListHashing.readFloat(reader);
                    } else if (tag == 5) {
                        // Field 5 is the extra float that separates GameHostContext from the
                        // four-float layouts.
                        fifth = ListHashing.readFloat(reader);
                    } else {
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = GameHostContext.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                return new GameHostContext(first, second, third, fourth, fifth, unknownFields);
            }
            case 7: {
                ByteString unknownBytes = ByteString.EMPTY;
                long start = reader.beginMessage();
                String text = null;
                Buffer unknownFieldsBuilder = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    if (tag == 1) {
                        // The only known field is the string at tag 1. A repeated tag 1 keeps the
                        // last string.
                        text = (String) FieldCodec.STRING.read(reader);
                    } else {
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = ChatScreenRefs.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                // ChatScreenRefs takes the unknown bytes before text, the reverse of the argument
                // order the other messages use.
                return new ChatScreenRefs(unknownFields, text);
            }
            case 8: {
                // ChipRow acts as the builder for ActionClickListener, holding its nine fields and
                // the unknown-field state used below.
                ChipRow adapter = new ChipRow();
                long start = reader.beginMessage();
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    // AgencyRankState.ADAPTER is itself a MessageAdapter, so reading fields 1 and
                    // 2 calls this class's read again for a nested message.
                    MessageAdapter rankAdapter = AgencyRankState.ADAPTER;
                    switch (tag) {
                        case 1:
                            adapter.first = (AgencyRankState) rankAdapter.read(reader);
                            break;
                        case 2:
                            adapter.second = (AgencyRankState) rankAdapter.read(reader);
                            break;
                        case 3:
                            adapter.third = ListHashing.readFloat(reader);
                            break;
                        case 4:
                            // Tags 4 and 5 use the same fallback as tag 1 of CardGameSession: a
                            // ProtoException's value is stored as an unknown wire-type-0 field,
                            // and the field is left as it was.
                            try {
                                adapter.fourth = (FrameRunnable) FrameRunnable.ADAPTER.read(reader);
                                break;
                            } catch (ProtoException e) {
                                adapter.addUnknownField(tag, (long) e.value, 0);
                                break;
                            }
                        case 5:
                            try {
                                adapter.fifth = (AnimationInterpolators) AnimationInterpolators.ADAPTER.read(reader);
                                break;
                            } catch (ProtoException e) {
                                adapter.addUnknownField(tag, (long) e.value, 0);
                                break;
                            }
                        case 6:
                            adapter.sixth = ListHashing.readFloat(reader);
                            break;
                        case 7:
                            adapter.seventh = ListHashing.readFloat(reader);
                            break;
                        case 8:
                            adapter.eighth = ListHashing.readFloat(reader);
                            break;
                        case 9:
                            adapter.ninth = ListHashing.readFloat(reader);
                            break;
                        // Any tag other than 1 to 9 goes to the builder's unknown fields with its
                        // wire type.
                        default:
                            int wireType = reader.wireType;
                            Object read = ListHashing.codecFor(wireType).read(reader);
                            adapter.addUnknownField(tag, read, wireType);
                            break;
                    }
                }
                reader.endMessage(start);
                Object obj = ActionClickListener.ADAPTER;
                AgencyRankState agencyRankState = adapter.first;
                AgencyRankState agencyRankState2 = adapter.second;
                Float f = adapter.third;
                FrameRunnable frameRunnable = adapter.fourth;
                AnimationInterpolators animationInterpolators = adapter.fifth;
                Float f2 = adapter.sixth;
                Float f3 = adapter.seventh;
                Float f4 = adapter.eighth;
                Float f5 = adapter.ninth;
                // This drains unknown fields as the CardGameSession case does. The nine values
                // then go to the constructor in field-number order.
                Buffer unknownFieldsBuilder = adapter.fieldsBuilder;
                if (unknownFieldsBuilder != null) {
                    adapter.unknownFields = unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size());
                    adapter.fieldsBuilder = null;
                    adapter.cache = null;
                }
                return new ActionClickListener(agencyRankState, agencyRankState2, f, frameRunnable, animationInterpolators, f2, f3, f4, f5, adapter.unknownFields);
            }
            case 9: {
                ByteString unknownBytes = ByteString.EMPTY;
                long start = reader.beginMessage();
                Buffer unknownFieldsBuilder = null;
                Float first = null;
                Float second = null;
                Float third = null;
                Float fourth = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    if (tag == 1) {
                        // Four floats at 1 to 4, decoded like CachedFamilyState. This layout is
                        // also what fields 1 and 2 of ActionClickListener hold.
                        first = ListHashing.readFloat(reader);
                    } else if (tag == 2) {
                        second = ListHashing.readFloat(reader);
                    } else if (tag == 3) {
                        third = ListHashing.readFloat(reader);
                    } else if (tag == 4) {
                        fourth = ListHashing.readFloat(reader);
                    } else {
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = AgencyRankState.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                return new AgencyRankState(first, second, third, fourth, unknownFields);
            }
            case 10: {
                ByteString unknownBytes = ByteString.EMPTY;
                List list = Collections.EMPTY_LIST;
                // Collects the repeated AvatarPlaceholder entries of tag 2. Like the cards
                // builder, it is passed to the constructor as is, empty if no tag 2 arrived.
                ListBuilder listBuilder = new ListBuilder();
                long start = reader.beginMessage();
                String first = null;
                String second = null;
                Buffer unknownFieldsBuilder = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    // STRING serves both tag 1 and tag 3. first holds tag 1 and second holds tag
                    // 3, and they reach the constructor on either side of the list, in
                    // field-number order.
                    ScalarCodec scalarCodec = FieldCodec.STRING;
                    if (tag == 1) {
                        first = (String) scalarCodec.read(reader);
                    } else if (tag == 2) {
                        // Each tag 2 decodes one nested AvatarPlaceholder, which may itself read a
                        // list of CardGameSession, so this read can recurse several levels deep.
                        listBuilder.add(AvatarPlaceholder.ADAPTER.read(reader));
                    } else if (tag == 3) {
                        second = (String) scalarCodec.read(reader);
                    } else {
                        int wireType = reader.wireType;
                        FieldCodec codec = ListHashing.codecFor(wireType);
                        Object field = codec.read(reader);
                        if (unknownFieldsBuilder == null) {
                            unknownFieldsBuilder = new Buffer();
                            unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                unknownFieldsAdapter.writeBytes(unknownBytes);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            unknownBytes = ByteString.EMPTY;
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            codec.writeField(unknownFieldsAdapter, tag, field);
                        } catch (IOException e) {
                            throw new AssertionError();
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = AgencyRankStore.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                return new AgencyRankStore(first, listBuilder, second, unknownFields);
            }
            case 11: {
                ByteString unknownBytes = ByteString.EMPTY;
                long start = reader.beginMessage();
                Buffer unknownFieldsBuilder = null;
                Float first = null;
                Float second = null;
                Float third = null;
                Float fourth = null;
                Float fifth = null;
                Float sixth = null;
                ProtoWriter unknownFieldsAdapter = null;
                while (true) {
                    int tag = reader.readTag();
                    if (tag == -1) {
                        break;
                    }
                    // Tags 1 to 6 are all floats, dispatched with a switch instead of the
                    // if-chains above but with the same last-one-wins behaviour.
                    switch (tag) {
                        case 1:
                            first = ListHashing.readFloat(reader);
                            break;
                        case 2:
                            second = ListHashing.readFloat(reader);
                            break;
                        case 3:
                            third = ListHashing.readFloat(reader);
                            break;
                        case 4:
                            fourth = ListHashing.readFloat(reader);
                            break;
                        case 5:
                            fifth = ListHashing.readFloat(reader);
                            break;
                        case 6:
                            sixth = ListHashing.readFloat(reader);
                            break;
                        // This is the same unknown-field path as the other inline cases. Its break
                        // leaves the switch, not the while loop, so reading continues until tag
                        // -1.
                        default: {
                            int wireType = reader.wireType;
                            FieldCodec codec = ListHashing.codecFor(wireType);
                            Object field = codec.read(reader);
                            if (unknownFieldsBuilder == null) {
                                unknownFieldsBuilder = new Buffer();
                                unknownFieldsAdapter = new ProtoWriter(unknownFieldsBuilder);
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    unknownFieldsAdapter.writeBytes(unknownBytes);
                                } catch (IOException e) {
                                    throw new AssertionError();
                                }
                                unknownBytes = ByteString.EMPTY;
                            }
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                codec.writeField(unknownFieldsAdapter, tag, field);
                            } catch (IOException e) {
                                throw new AssertionError();
                            }
                            break;
                        }
                    }
                }
                reader.endMessage(start);
                Object obj = BadgeSyncJob.ADAPTER;
                ByteString unknownFields = unknownFieldsBuilder != null ? unknownFieldsBuilder.readByteString(unknownFieldsBuilder.size()) : unknownBytes;
                // Six floats in field-number order, then the unknown bytes.
                return new BadgeSyncJob(first, second, third, fourth, fifth, sixth, unknownFields);
            }
            default:
                // write and getSerializedSize treat other type values as a Map.Entry, but read has
                // no layout for them and throws UnsupportedOperationException.
                throw new UnsupportedOperationException();
        }
    }
}
