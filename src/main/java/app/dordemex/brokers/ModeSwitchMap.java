/*
 * Builds a table indexed by MemberRole ordinal, sized to the enum's value count. Ordinals 0 to 3
 * map to case numbers 1 to 4.
 */
package app.dordemex.brokers;

import app.dordemex.common.AgencyOption;

public abstract class ModeSwitchMap {
    public static final int[] $SwitchMap$app$dordemex$brokers$MemberRole;

    static {
        int[] roleMap = new int[MemberRole.values().length];
        // Each slot is written inside its own try, so a NoSuchFieldError on one entry does not
        // stop the others from being filled.
        try {
            roleMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MemberRole role = MemberRole.MEMBER;
            roleMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MemberRole role = MemberRole.MEMBER;
            roleMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            MemberRole role = MemberRole.MEMBER;
            roleMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        int[] optionMap = new int[AgencyOption.values().length];
        try {
            optionMap[21] = 1;
        } catch (NoSuchFieldError e) {}
        // This field is assigned the role table; optionMap is built but not published here.
        $SwitchMap$app$dordemex$brokers$MemberRole = roleMap;
    }
}
