package crypto.tink.mac;

public abstract class MacKeyBase extends com.google.crypto.tink.Key {
  /**
   * Printed in the wrong-output-prefix error raised by MacPrimitiveFactory.
   */
  public abstract com.google.crypto.tink.mac.MacParameters getParameters();

  /** The output prefix of the Mac. */
  public abstract com.google.crypto.tink.util.Bytes getOutputPrefix();
}
