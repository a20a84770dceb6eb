/*
 * Builds a lookup table sized to the TypeId enum that maps indexes 0, 1 and 2 to case numbers 1, 2
 * and 3; other indexes stay 0. Each write sits in its own try that ignores NoSuchFieldError, so
 * one failing entry leaves the others set.
 */
package app.layout4;

import enums.EntryList;
import game.TypeId;

public abstract class TypeSwitchMap {
    public static final int[] $SwitchMap$game$TypeId;

    static {
        int[] typeMap = new int[TypeId.values().length];
        try {
            EntryList entries = TypeId.entries;
            typeMap[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EntryList entries = TypeId.entries;
            typeMap[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EntryList entries = TypeId.entries;
            typeMap[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$game$TypeId = typeMap;
    }
}
