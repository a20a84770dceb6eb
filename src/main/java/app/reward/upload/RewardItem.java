package app.reward.upload;

/**
 * Abstract base type with no members, so it adds no state or behaviour.
 */
public abstract class RewardItem {
}
