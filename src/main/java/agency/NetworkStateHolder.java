package agency;

/**
 * Exposes EventParser.INSTANCE as a shared default constant to every implementer.
 */
public interface NetworkStateHolder {
    public static final EventParser defaultState = EventParser.INSTANCE;
}
