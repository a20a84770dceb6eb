/*
 * Serves two unrelated roles, chosen by constructor. The first is a card game session that
 * launches channel requests in a lifecycle scope and reports success or failure through callbacks.
 * The second is a segment encrypter that derives AES-CTR and HMAC keys via HKDF from a random salt
 * and tags each segment. Both roles share fields typed Any or Serializable, which each method
 * casts to what its role stored. Each encrypt or decrypt call consumes one counter value.
 */
package app.crypto.stream

import androidx.lifecycle.LifecycleCoroutineScope
import channel.GameChannel
import gamestate.CardGameStateHolder
import kdf.HkdfUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.Serializable
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Shared holder for two roles: a card game session (game key, scope, channel, state holder)
 * or an AES-CTR/HMAC segment encrypter. Each constructor fills the shared fields for its role.
 */
class CtrHmacEncryptor : AeadStream {

    /**
     * The game constructor stores the game key, scope, channel and state holder in these fields,
     * and the stream constructor stores the AES key, HMAC key, Cipher and Mac; calling a method of
     * the other role fails with ClassCastException.
     */
    val encKey: Serializable
    val macKey: Any
    val cipher: Any
    val mac: Any
    /**
     * Segment index fed into each nonce; it starts at 0 in the stream role and is incremented once
     * per encrypt or decrypt call.
     */
    var counter: Long
    var header  : Any? = null
    var params: Any? = null
    var salt: Any? = null

    constructor(
        counter: Long,
        gameKey: String,
        scope: LifecycleCoroutineScope,
        gameChannel: GameChannel,
        stateHolder: CardGameStateHolder
    ) { 
        this.counter = counter
        this.encKey = gameKey
        this.macKey = scope
        this.cipher = gameChannel
        this.mac = stateHolder
    }

    companion object {
        /**
         * Length of the random mark that is kept as salt, written into the header and passed into
         * every nonce.
         */
        private const val EXTRA_HEADER_SIZE = 7
        private const val MAC_KEY_SIZE = 32

        fun send(
            adapter: CtrHmacEncryptor,
            type: String,
            payload: Map<String, Any> = emptyMap(),
            onAck: (() -> Unit)? = null,
            onFail: (() -> Unit)? = null
        ) {
            launchInScope(
                adapter = adapter,
                onFail = onFail,
                onAck = onAck
            ) {
                (adapter.cipher as GameChannel).sendRequest(type, payload)
            }
        }

        fun launchInScope(
            adapter: CtrHmacEncryptor,
            onError: ((Throwable) -> Unit)? = null,
            onFail: (() -> Unit)? = null,
            expectedRevision: Long = (adapter.mac as CardGameStateHolder).currentState?.revision ?: 0L,
            onAck: (() -> Unit)? = null,
            block: suspend CoroutineScope.() -> Unit
        ) {
            (adapter.macKey as LifecycleCoroutineScope).launch {
                try {
                    block()
                    // onAck runs only if block completes without throwing.
                    onAck?.invoke()
                } catch (cancelled: CancellationException) {
                    // Rethrowing lets cancellation stop the coroutine instead of being reported
                    // through onError or onFail.
                    throw cancelled
                } catch (error: Throwable) {
                    onError?.invoke(error)
                    onFail?.invoke()
                }
            }
        }
    }

    fun flush() {
        // No callbacks are passed, so a failed flush reaches neither onError nor onFail.
        launchInScope(this) {
            (cipher as GameChannel).flush()
        }
    }

    constructor(p: StreamParams, encKey: ByteArray) {
        params = p
        cipher = CryptoEngines.CIPHER.provider.getInstance("AES/CTR/NoPadding") as Cipher
        mac = CryptoEngines.MAC.provider.getInstance(p.mac) as Mac
        counter = 0
        // A fresh random key salt per instance gives each instance its own derived keys.
        val keySalt = RandomBytes.randBytes(p.key)
        val mark = RandomBytes.randBytes(EXTRA_HEADER_SIZE)
        salt = mark
        // Header layout is one length byte, p.key salt bytes, then the 7-byte mark; with p.key 16
        // that is 24 bytes, and a smaller p.headerSize makes put throw BufferOverflowException.
        val h = ByteBuffer.allocate(p.headerSize)
        header = h
        h.put(p.headerSize.toByte())
        h.put(keySalt)
        h.put(mark)
        (h as Buffer).flip()

        // Derives p.key + 32 bytes; for example, p.key 16 yields 48 bytes, with bytes 0..15
        // becoming the AES key and 16..47 the HMAC key.
        val keys = HkdfUtil.computeHkdf(p.hkdfAlgorithm, p.ikm, keySalt, encKey, p.key + MAC_KEY_SIZE)
        this.encKey = SecretKeySpec(keys, 0, p.key, "AE" + "S")
        this.macKey = SecretKeySpec(keys, p.key, MAC_KEY_SIZE, p.mac)
    }

    /**
     * Synchronized because cipher, mac and counter are shared across calls. The nonce uses the
     * final-segment flag true, and output needs room for the cipher output plus tagSize bytes.
     */
    @Synchronized
    @Throws(GeneralSecurityException::class)
    override fun decrypt(ciphertext: ByteBuffer?, output: ByteBuffer) {
        val dataPos = output.position()
        val nonce = StreamParams.nonceForSegment(params as StreamParams, salt as ByteArray, counter, true)

        // Шифроване на последния сегмент
        (cipher as Cipher).init(Cipher.ENCRYPT_MODE, encKey as SecretKeySpec, IvParameterSpec(nonce))
        // Incremented right after use so the next segment gets a different nonce.
        counter++
        (cipher as Cipher).doFinal(ciphertext, output)

        // таг върху nonce и записания шифротекст
        val tagged = output.duplicate()
        (tagged as Buffer).flip() // сложи output.position() като tagged.limit()
        (tagged as Buffer).position(dataPos) // само байтовете, записани за този сегмент

        (mac as Mac).init(macKey as SecretKeySpec)
        (mac as Mac).update(nonce)
        (mac as Mac).update(tagged)
        // Only the first tagSize bytes of the MAC are appended after the data.
        val tag = (mac as Mac).doFinal()
        output.put(tag, 0, (params as StreamParams).tagSize)
    }


    /**
     * The read-only view has its own position, so every call returns the whole header without
     * moving the stored buffer.
     */
    override fun getHeader(): ByteBuffer = (header as ByteBuffer).asReadOnlyBuffer()


    @Synchronized
    @Throws(GeneralSecurityException::class)
    override fun encrypt(
        plaintext: ByteBuffer,
        additionalHeader: ByteBuffer,
        output: ByteBuffer,
    ) {
        val dataPos = output.position()

        // Same nonce scheme as decrypt, but with the final-segment flag false.
        val nonce = StreamParams.nonceForSegment(params as StreamParams, salt as ByteArray, counter, false)

        // Шифроване на поток
        (cipher as Cipher).init(Cipher.ENCRYPT_MODE, encKey as SecretKeySpec, IvParameterSpec(nonce))
        counter++
        (cipher as Cipher).update(plaintext, output)
        (cipher as Cipher).doFinal(additionalHeader, output)


        // A duplicate keeps output's position at the end of the data, where the tag is then put.
        val tagged = output.duplicate()
        (tagged as Buffer).flip() // превдърже output.position() as tagged.limit()
        (tagged as Buffer).position(dataPos) // само байтовете, записани за този сегмент

        (mac as Mac).init(macKey as SecretKeySpec)
        (mac as Mac).update(nonce)
        (mac as Mac).update(tagged)
        val tag = (mac as Mac).doFinal()
        output.put(tag, 0, (params as StreamParams).tagSize)
    }
}
