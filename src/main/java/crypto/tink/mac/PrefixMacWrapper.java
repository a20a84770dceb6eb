/*
 * Verifies and computes tags over a primitive set whose entries are grouped by prefix.
 * Verification splits off the first five bytes and tries every entry returned for that prefix on
 * the rest. It then tries the RAW_PREFIX entries on the whole tag, and the first success returns.
 * Computing uses the single entry at primitiveSet.c and passes its identifier copy and the inner
 * primitive's result to w3.n.d.
 */
package crypto.tink.mac;

import Bb.D0_2;

import app.chat2.t1_2;

import com.google.crypto.tink.internal.MonitoringClient;
import com.google.crypto.tink.internal.MonitoringUtil;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

public final class PrefixMacWrapper implements pb.j_2 {
  public PrefixMacWrapper(t1_2 primitives) {
    this.primitiveSet = primitives;
    // The monitoring lookup runs only when primitives.d's a is non-empty; on every path both
    // loggers below end up as DO_NOTHING_LOGGER.
    if (!((zb.a_2) primitives.d).a.isEmpty()) {
      MonitoringClient client = (MonitoringClient) wb.g_2.b.a.get();

      if (client == null) {
        client = wb.g_2.c;
      }
      MonitoringUtil.getMonitoringKeysetInfo(primitives);
    }

    this.computeMonitor = MonitoringUtil.DO_NOTHING_LOGGER;
    this.verifyMonitor = MonitoringUtil.DO_NOTHING_LOGGER;
  }

  public final t1_2 primitiveSet;
  public final MonitoringClient.Logger computeMonitor;
  public final MonitoringClient.Logger verifyMonitor;

  @Override
  public void a(byte[] mac, byte[] data) throws GeneralSecurityException {
    // Tags of five bytes or fewer are rejected before any entry is tried, so the remainder always
    // has at least one byte; a 21-byte tag, for example, splits into 5 prefix bytes and 16
    // remaining.
    if (mac.length <= 5) {
      this.verifyMonitor.getClass();
      throw new GeneralSecurityException("tag too short");
    }
    // The first five bytes select the key.
    byte[] rawMac = Arrays.copyOf(mac, 5);
    byte[] macNoPrefix = Arrays.copyOfRange(mac, 5, mac.length);

    for (pb.k_2 entry : (List<pb.k_2>) primitiveSet.C(rawMac)) {
      // LEGACY entries check the remainder against data combined with LEGACY_SUFFIX, the same
      // input b builds for a LEGACY entry; other entries check against the data unchanged.
      if (entry.e.equals(D0_2.LEGACY)) {
        byte[] dataCopy = w3.n.d(data, MacPrimitiveFactory.LEGACY_SUFFIX);
        try {
          ((pb.j_2) entry.b).a(macNoPrefix, dataCopy);
          this.verifyMonitor.getClass();
          return;
        } catch (GeneralSecurityException e) {
          // A throw counts as a failed match: it is logged and the loop moves on, because the list
          // for one prefix can hold several entries.
          MacPrimitiveFactory.logger.info("tag prefix matches a key, but cannot verify: " + e);
        }
      } else {
        try {
          ((pb.j_2) entry.b).a(macNoPrefix, data);
          this.verifyMonitor.getClass();
          return;
        } catch (GeneralSecurityException e) {
          MacPrimitiveFactory.logger.info("tag prefix matches a key, but cannot verify: " + e);
        }
      }
    }

    // Next, the entries listed under com.google.crypto.tink.CryptoFormat.RAW_PREFIX are checked against the whole tag, including its
    // first five bytes.
    for (pb.k_2 entry : (List<pb.k_2>) this.primitiveSet.C(com.google.crypto.tink.CryptoFormat.RAW_PREFIX)) {
      try {
        ((pb.j_2) entry.b).a(mac, data);
        this.verifyMonitor.getClass();
        return;
      } catch (GeneralSecurityException e) {
        // ignore
      }
    }
    // Reached only when no entry in either group verified the tag.
    this.verifyMonitor.getClass();
    throw new GeneralSecurityException("invalid MAC");
  }

  @Override
  public byte[] b(byte[] data) throws GeneralSecurityException {
    byte[] macNoPrefix;
    // The inner primitive sees the same LEGACY_SUFFIX-combined input that verification rebuilds
    // for LEGACY entries.
    if (((pb.k_2) this.primitiveSet.c).e.equals(D0_2.LEGACY)) {
      macNoPrefix = w3.n.d(data, MacPrimitiveFactory.LEGACY_SUFFIX);
    } else {
      macNoPrefix = data;
    }

    try {
      byte[] identifier = ((pb.k_2) this.primitiveSet.c).c;
      byte[] mac =
          w3.n.d(
              identifier == null ? null : Arrays.copyOf(identifier, identifier.length),
              ((pb.j_2) ((pb.k_2) this.primitiveSet.c).b).b(macNoPrefix));
      int size = ((pb.k_2) this.primitiveSet.c).f;
      this.computeMonitor.getClass();
      return mac;
    } catch (GeneralSecurityException ex) {
      this.computeMonitor.getClass();
      throw ex;
    }
  }
}
