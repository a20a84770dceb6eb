package app.filter;

import kotlin.jvm.functions.Function1;
import retrofit2.HttpException;

public final class InstanceOfPredicate implements Function1 {
    public static final InstanceOfPredicate INSTANCE = new InstanceOfPredicate();

    @Override
    public final Object invoke(Object p0) {
        // Returns a boxed Boolean, true only when the argument is an HttpException; null gives false.
        return p0 instanceof HttpException;
    }
}
