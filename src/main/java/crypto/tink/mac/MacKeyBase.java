package crypto.tink.mac;

public abstract class MacKeyBase extends pb.b_2 {
  /**
   * Printed in the wrong-output-prefix error raised by MacPrimitiveFactory.
   */
  public abstract qb.c_2 getParameters();

  /** The output prefix of the Mac. */
  public abstract Eb.a_2 getOutputPrefix();
}
