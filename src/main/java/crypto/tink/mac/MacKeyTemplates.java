/*
 * Builds four shared objects once, when the class loads, all from the HmacKey type-URL string
 * passed through t_2.b. It also offers two converters from proto enums to xb.e_2 constants.
 * MacRegistrar reads the four fields, so this initializer has run by the time registration uses
 * them.
 */
package crypto.tink.mac;

import Bb.D0_2;
import Bb.b0_2;

import java.security.GeneralSecurityException;

import app.notification.t_2;

public abstract class MacKeyTemplates {
  public static final wb.a_2 HMAC_KEY_TEMPLATE;
  public static final wb.j_2 HMAC_KEY_TYPE_INFO;
  public static final wb.k_2 HMAC_KEY_MANAGER;
  public static final wb.c_2 HMAC_PRF_KEY_MANAGER;

  static {
    com.google.crypto.tink.util.Bytes t = t_2.b("type.googleapis.com/google.crypto.tink.HmacKey");
    HMAC_KEY_MANAGER = new wb.k_2(xb.l_2.class);
    HMAC_KEY_TYPE_INFO = new wb.j_2(t);
    HMAC_PRF_KEY_MANAGER = new wb.c_2(xb.k_2.class);
    w3.l_2 keyFunction = new w3.l_2(13);
    HMAC_KEY_TEMPLATE = new wb.a_2(t, keyFunction);
  }

  /**
   * The choice goes by ordinal, not proto number: ordinals 1 to 5 each return one constant.
   * Ordinal 0 or any other throws, and the message reports getNumber() rather than the ordinal.
   */
  public static xb.e_2 hashTypeFromProto(b0_2 hashType) throws GeneralSecurityException {
    switch (hashType.ordinal()) {
      case 1:
        return xb.e_2.g;
      case 2:
        return xb.e_2.j;
      case 3:
        return xb.e_2.i;
      case 4:
        return xb.e_2.k;
      case 5:
        return xb.e_2.h;
      default:
        throw new GeneralSecurityException("Unable to parse HashType: " + hashType.getNumber());
    }
  }

  /**
   * Uses the same scheme as hashTypeFromProto, with ordinals 1 to 4 mapped and every other ordinal
   * rejected.
   */
  public static xb.e_2 prefixTypeFromProto(D0_2 prefixType) throws GeneralSecurityException {
    switch (prefixType.ordinal()) {
      case 1:
        return xb.e_2.l;
      case 2:
        return xb.e_2.n;
      case 3:
        return xb.e_2.o;
      case 4:
        return xb.e_2.m;
      default:
        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
    }
  }
}
