/*
 * Registers an in-memory KeyStore and AES KeyGenerator under the provider name AndroidKeyStore, so
 * code that asks JCA for that store can run on a plain JVM. AesGenerator puts each key it makes
 * into the companion's shared map under the spec's alias. Store reads, lists and deletes from that
 * same map, so a generated key is visible through the key store with no separate setKeyEntry.
 * install() adds the provider only when none of that name is registered. Nothing here empties the
 * map as a whole, so keys stay for the life of the JVM.
 */
package app.session2

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Test-only JCA provider under the name "AndroidKeyStore", which the JVM under Robolectric lacks:
 * AES keys generated from a KeyGenParameterSpec are kept in memory under their alias.
 */
class FakeAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for tests") {
    init {
        // Maps the JCA service names to these nested classes, which the framework instantiates by
        // class name through their no-arg constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        /**
         * No creation time is recorded; each call reports the current time.
         */
        override fun engineGetCreationDate(alias: String?): Date = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Only secret keys are accepted; any other Key fails the cast with ClassCastException.
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * Copies the aliases into a list, so later changes to the map don't affect the returned
         * enumeration.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        /**
         * Load and store do nothing, so KeyStore.load(null) succeeds and nothing is written out.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        /**
         * Only spec-based init is supported, because generating needs the alias from a
         * KeyGenParameterSpec.
         */
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()

        override fun engineGenerateKey(): SecretKey {
            // Throws IllegalStateException if generateKey is called before an init with a spec.
            val spec = checkNotNull(spec)
            val generator = KeyGenerator.getInstance("AES")
            // A spec without a positive key size falls back to 256 bits.
            generator.init(spec.keySize.takeIf { it > 0 } ?: 256)
            // Security.addProvider appends this provider last, so getInstance("AES") resolves to
            // an earlier provider instead of back to this class. The resulting key is also stored
            // under the alias for later KeyStore lookups.
            return generator.generateKey().also { keys[spec.keystoreAlias] = it }
        }
    }

    companion object {
        /**
         * Shared by every Store and AesGenerator instance in the process; a concurrent map
         * tolerates access from worker threads.
         */
        private val keys = java.util.concurrent.ConcurrentHashMap<String, SecretKey>()

        fun install() {
            // The check makes repeated installs across tests register the provider only once.
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(FakeAndroidKeyStore())
            // Resolving the store right away makes a failed registration throw here, not later in
            // the code under test.
            KeyStore.getInstance("AndroidKeyStore")
        }
    }
}
