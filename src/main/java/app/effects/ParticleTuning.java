/*
 * Mutable bag of float, int and boolean particle settings, with no behaviour.
 */
package app.effects;

public final class ParticleTuning {
    public float fade;
    public float drift;
    public float wobble;
    public float spin;
    public float tilt;
    public int layer;
    public int burstCount;
    public boolean looping;
}
