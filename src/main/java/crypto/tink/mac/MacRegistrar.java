/*
 * Registers MAC support when the class loads: the static block calls registerAll. A
 * GeneralSecurityException from it becomes an ExceptionInInitializerError, so a registration
 * failure surfaces as a class-initialization error. registerAll registers
 * MacPrimitiveFactory.INSTANCE and the MacKeyTemplates objects first, then a second group from
 * xb.g_2 unless tb.a_2.a() returns true.
 */
package crypto.tink.mac;

import Bb.E0_2;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public abstract class MacRegistrar {
  static {
    Cb.a_2[] factories = {new Cb.a_2(13, pb.j_2.class)};
    HashMap map = new HashMap<>();
    Cb.a_2 factory = factories[0];
    boolean containsKey = map.containsKey(factory.a);
    Class primitiveClass = factory.a;
    if (containsKey) {
      throw new IllegalArgumentException(
          "KeyTypeManager constructed with duplicate factories for primitive " + primitiveClass.getName());
    }
    map.put(primitiveClass, factory);
    Class firstPrimitiveClass = factories[0].a;
    Collections.unmodifiableMap(map);
    int configNameFieldNumber = E0_2.CONFIG_NAME_FIELD_NUMBER;
    try {
      registerAll();
    } catch (GeneralSecurityException ex) {
      throw new ExceptionInInitializerError(ex);
    }
  }

  public static void registerAll() throws GeneralSecurityException {
    pb.n.g(MacPrimitiveFactory.INSTANCE);
    pb.n.g(xb.j_2.a);
    pb.n.e(new xb.c_2(), true);

    wb.k_2 keyManager = MacKeyTemplates.HMAC_KEY_MANAGER;
    wb.i_2 registry = wb.i_2.b;
    // Reading these fields runs the MacKeyTemplates static initializer first if it has not yet
    // run.
    registry.e(MacKeyTemplates.HMAC_KEY_MANAGER);
    registry.d(MacKeyTemplates.HMAC_KEY_TYPE_INFO);
    registry.c(MacKeyTemplates.HMAC_PRF_KEY_MANAGER);
    registry.b(MacKeyTemplates.HMAC_KEY_TEMPLATE);
    wb.h_2 keyRegistry = wb.h_2.b;
    keyRegistry.b(xb.c_2.f);

    // When this returns true, everything below is skipped, and only the first group stays
    // registered.
    if (tb.a_2.a()) {
        return;
    }

    Cb.a_2[] factories = {new Cb.a_2(12, pb.j_2.class)};
    pb.n.e(new xb.c_2(Bb.b_2.class, factories), true);

    registry.e(xb.g_2.a);
    registry.d(xb.g_2.b);
    registry.c(xb.g_2.c);
    registry.b(xb.g_2.d);
    keyRegistry.b(xb.c_2.e);
  }
}
