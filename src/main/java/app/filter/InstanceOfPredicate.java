package app.filter;

import Ud.l_2;
import jf.n;

public final class InstanceOfPredicate implements l_2 {
    public static final InstanceOfPredicate INSTANCE = new InstanceOfPredicate();

    @Override
    public final Object invoke(Object p0) {
        // Returns a boxed Boolean, true only when the argument is an n; null gives false.
        return p0 instanceof n;
    }
}
