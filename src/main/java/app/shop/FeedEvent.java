package app.shop;

/**
 * A state of the shop list that StateCollector renders (Loading with its refresh tick, among others).
 */
public abstract class FeedEvent {
}
