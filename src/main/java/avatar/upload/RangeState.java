/*
 * MediaResult variant holding a start and end; their order isn't checked.
 */
package avatar.upload;

public final class RangeState extends MediaResult {
    public final int start;
    public final int end;

    public RangeState(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
