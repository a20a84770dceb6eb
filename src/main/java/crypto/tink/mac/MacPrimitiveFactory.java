/*
 * Checks a primitive set before wrapping it. For every entry whose key is a MacKeyBase, the
 * entry's identifier bytes must equal the key's output prefix, else a GeneralSecurityException
 * names the parameters and both prefixes. When every entry passes, a PrefixMacWrapper over the
 * same set is returned. The static logger and LEGACY_SUFFIX are shared with that wrapper.
 */
package crypto.tink.mac;

import app.chat2.t1_2;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public final class MacPrimitiveFactory implements pb.m_2 {
  public static final Logger logger = Logger.getLogger(MacPrimitiveFactory.class.getName());
  /**
   * A single zero byte that PrefixMacWrapper passes to w3.n.d together with the data for LEGACY
   * entries, both when computing and when verifying.
   */
  public static final byte[] LEGACY_SUFFIX = new byte[] {0};
  public static final MacPrimitiveFactory INSTANCE = new MacPrimitiveFactory();

  @Override
  public final Object c(t1_2 primitives) throws GeneralSecurityException {
    for (List<pb.k_2> primitiveList : ((ConcurrentHashMap<?, List<pb.k_2>>) primitives.b).values()) {
      for (pb.k_2 primitive : primitiveList) {
        com.google.crypto.tink.Key key = primitive.h;

        // Entries whose key is of any other type pass without a prefix check.
        if (key instanceof MacKeyBase) {
          MacKeyBase macKey = (MacKeyBase) key;
          byte[] identifier = primitive.c;
          com.google.crypto.tink.util.Bytes primitivePrefix =
              com.google.crypto.tink.util.Bytes.copyFrom(identifier == null ? null : Arrays.copyOf(identifier, identifier.length));

          if (!primitivePrefix.equals(macKey.getOutputPrefix())) {
            throw new GeneralSecurityException(
                "Mac Key with parameters "
                    + macKey.getParameters()
                    + " has wrong output prefix ("
                    + macKey.getOutputPrefix()
                    + ") instead of ("
                    + primitivePrefix
                    + ")");
          }
        }
      }
    }

    return new PrefixMacWrapper(primitives);
  }

  @Override
  public final Class a() {
    // Both a and b report pb.j_2, the interface PrefixMacWrapper implements.
    return pb.j_2.class;
  }

  @Override
  public final Class b() {
    return pb.j_2.class;
  }
}
