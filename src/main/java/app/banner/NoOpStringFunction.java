package app.banner;

import Ud.l_2;

/**
 * Both kinds ignore the string and return null.
 */
public final class NoOpStringFunction implements l_2 {
    public static final NoOpStringFunction ZERO = new NoOpStringFunction(0);
    public static final NoOpStringFunction ONE = new NoOpStringFunction(1);
    public final int kind;

    public NoOpStringFunction(int i) {
        this.kind = i;
    }

    @Override // Ud.l_2
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                return null;
            default:
                String str2 = (String) obj;
                return null;
        }
    }
}
