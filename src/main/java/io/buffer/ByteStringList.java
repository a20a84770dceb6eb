/*
 * Fixed-size, random-access list over a ByteString array that also carries an int offsets array;
 * BufferedSource.select takes it as its argument.
 */
package io.buffer;

import java.util.RandomAccess;

import collection.SeatEntries;

public final class ByteStringList extends SeatEntries implements RandomAccess {
    public final ByteString[] byteStrings;
    public final int[] offsets;

    @Override
    public int getSize() {
        // The size is the array length, so the list never grows or shrinks.
        return byteStrings.length;
    }

    @Override
    public Object get(int i) {
        return byteStrings[i];
    }

    public ByteStringList(ByteString[] byteStrings, int[] offsets) {
        super(0);
        this.byteStrings = byteStrings;
        this.offsets = offsets;
    }

    @Override
    public boolean contains(Object obj) {
        // Other object types never reach the typed superclass lookups: contains answers false, and
        // indexOf and lastIndexOf answer -1.
        if (!(obj instanceof ByteString)) {
            return false;
        }
        return super.contains((ByteString) obj);
    }

    @Override
    public int indexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.indexOf((ByteString) obj);
    }

    @Override
    public int lastIndexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.lastIndexOf((ByteString) obj);
    }
}
