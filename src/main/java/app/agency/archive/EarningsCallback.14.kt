package app.agency.archive

// Equality and hash code follow the wrapped function delegate returned by a().
class EarningsCallback(
    @JvmField val arity: Int
) : handlers.SuspendFunction, kotlin.jvm.internal.FunctionAdapter {

    /**
     * Two objects are equal only when other also implements both handlers.SuspendFunction and f_2
     * and its a() compares equal by ==; anything else, null included, gives false. Arity is never
     * compared, so callbacks with different arity values but equal a() are equal.
     */
    override fun equals(other: Any?): Boolean {
        return when (arity) {
          // Every branch, including else, runs the same test, so the result never depends on
          // arity.
          0 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            1 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            2 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            3 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            4 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            5 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            6 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            7 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            8 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            9 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            10 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            11 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            12 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            13 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            14 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            15 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            16 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            17 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            18 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            19 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            20 -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
            else -> other is handlers.SuspendFunction && other is kotlin.jvm.internal.FunctionAdapter && a() == other.a()
        
}
    }

    /**
     * Hashes only a(), the value equals compares, so equal callbacks always get equal hash codes,
     * as hash-based sets and maps require.
     */
    override fun hashCode(): Int {
        return when (arity) {
            // All branches return the same value whatever arity holds.
            0 -> a().hashCode()
            1 -> a().hashCode()
            2 -> a().hashCode()
            3 -> a().hashCode()
            4 -> a().hashCode()
            5 -> a().hashCode()
            6 -> a().hashCode()
            7 -> a().hashCode()
            8 -> a().hashCode()
            9 -> a().hashCode()
            10 -> a().hashCode()
            11 -> a().hashCode()
            12 -> a().hashCode()
            13 -> a().hashCode()
            14 -> a().hashCode()
            15 -> a().hashCode()
            16 -> a().hashCode()
            17 -> a().hashCode()
            18 -> a().hashCode()
            19 -> a().hashCode()
            20 -> a().hashCode()
            else -> a().hashCode()
        
}
    }
}
