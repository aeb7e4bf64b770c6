/*
 * Stores preferences in a platform SharedPreferences file with both the names and the values
 * encrypted by Tink primitives. The primitives are built from two keysets that the master key
 * wraps. A read turns a plain name into a deterministic ciphertext, so the same name always yields
 * the same stored key. It then looks that string up, Base64-decodes and AEAD-decrypts the value
 * bound to the encrypted name, and decodes a byte buffer that starts with a type id. Writes go
 * through an editor that serializes each value, encrypts it and records which plain keys it wrote.
 * A later clear() then removes only the keys that were not rewritten.
 */
package security.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.collection.ArraySet
import com.google.crypto.tink.Aead
import com.google.crypto.tink.DeterministicAead
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.daead.DeterministicAeadConfig
import com.google.crypto.tink.subtle.Base64
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import security.keyset.Base64Codec
import security.keyset.KeysetBuilder
import security.keyset.KeysetStore
import security.keyset.WeakReferenceFactory
import security.masterkey.MasterKey

/**
 * The master key is fetched only inside loadKeyset, and the same semaphore is passed to both
 * keyset builders.
 */
class EncryptedSharedPreferences(
    context: Context,
    private val fileName: String,
    private val getMasterKey: suspend () -> MasterKey,
    private val prefKeyEncryptionScheme: EncryptedPreferences.KeyEncryptionScheme,
    private val prefValueEncryptionScheme: EncryptedPreferences.ValueEncryptionScheme,
    private val keyStoreSemaphore: Semaphore,
    private val weakReferenceFactory: WeakReferenceFactory,
    private val defaultDispatcher: CoroutineDispatcher
) : EncryptedPreferences {

    private val appContext = context.applicationContext

    /**
     * fileName is also the associated data for name encryption, so an encrypted name decrypts only
     * under the file name it was written with.
     */
    private val sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    private data class CryptoObjects(
        val keyDeterministicAead: DeterministicAead,
        val valueAead: Aead,
    )

    /**
     * The Tink configs are registered before the handles are built, because getPrimitive needs
     * their key managers. Both keysets are located by their alias together with fileName and are
     * wrapped by the master key alias.
     */
    private val keysetLoader = object : KeysetStore<CryptoObjects>() {
        override suspend fun loadKeyset() = withContext(defaultDispatcher) {
            DeterministicAeadConfig.register()
            AeadConfig.register()

            val masterKey = getMasterKey()

            // Names need deterministic encryption: a lookup re-encrypts the requested name and
            // must produce exactly the stored key string.
            val keyKeysetHandle = KeysetBuilder(keyStoreSemaphore)
                .withKeyScheme(prefKeyEncryptionScheme.scheme)
                .withPrefs(appContext, KEY_KEYSET_ALIAS, fileName)
                .withMasterKey(masterKey.keyAlias)
                .build()
                .keysetHandle

            val valueKeysetHandle = KeysetBuilder(keyStoreSemaphore)
                .withKeyScheme(prefValueEncryptionScheme.scheme)
                .withPrefs(appContext, VALUE_KEYSET_ALIAS, fileName)
                .withMasterKey(masterKey.keyAlias)
                .build()
                .keysetHandle

            CryptoObjects(
                keyKeysetHandle.getPrimitive(DeterministicAead::class.java),
                valueKeysetHandle.getPrimitive(Aead::class.java)
            )
        }
    }

    /**
     * Listeners are held weakly so this object does not keep their owners alive. References that
     * have been cleared are removed after each editor apply or commit.
     */
    private val listeners
            : CopyOnWriteArrayList<WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>> =
        CopyOnWriteArrayList()

    /**
     * A null key is encrypted as the "__NULL__" sentinel name, so it behaves like an ordinary
     * entry.
     */
    private suspend fun lookupValue(plainKey: EncryptedKeyName.PlainKey?): Any? {
        val encryptedKey = encryptKey(plainKey)
        return readEncryptedValue(encryptedKey)
    }

    private suspend fun readEncryptedValue(encryptedKey: EncryptedKeyName.EncryptedKey): Any? {
        checkNotReserved(encryptedKey)
        // A missing entry returns null, and the typed getters then fall back to their default.
        val value = sharedPreferences.getString(encryptedKey.value.text, null)
            ?: return null

        // The AEAD associated data is the encrypted name's UTF-8 text. A value ciphertext copied
        // under a different stored key therefore fails to decrypt.
        val valueBytes = Base64Codec(value).let { decryptValue(encryptedKey, it) }
        val buf = ByteBuffer.wrap(valueBytes)
        buf.position(0)
        return buf.readValue()
    }

    private suspend fun decryptValue(
        encryptedKey: EncryptedKeyName.EncryptedKey,
        value: Base64Codec
    ) = withContext(defaultDispatcher) {
        try {
            val valueBytes = Base64.decode(value.text, 0)

            val cryptoObjects = keysetLoader.get()

            cryptoObjects.valueAead.decrypt(
                valueBytes,
                encryptedKey.toKeyBytes()
            )
        } catch (ex: GeneralSecurityException) {
            // Tink failures reach callers as a SecurityException that carries the original
            // exception as its cause.
            throw SecurityException("Could not decrypt value. ${ex.message}", ex)
        }
    }

    /**
     * Reverses encryptKey. A name that decrypts to "__NULL__" becomes null, so a null key written
     * by the editor reads back as null.
     */
    suspend fun decryptKey(encryptedKey: EncryptedKeyName.EncryptedKey) = withContext(defaultDispatcher) {
        try {
            val cryptoObjects = keysetLoader.get()

            val keyBytes = Base64.decode(encryptedKey.value.text, 0)

            cryptoObjects.keyDeterministicAead.decryptDeterministically(
                keyBytes,
                fileName.toByteArray(Charsets.UTF_8)
            )
                .let { String(it, Charsets.UTF_8) }
                .takeIf { it != "__NULL__" }
                ?.let { EncryptedKeyName.PlainKey(it) }
        } catch (ex: GeneralSecurityException) {
            throw SecurityException("Could not decrypt key. ${ex.message}", ex)
        }
    }

    /**
     * Because the encryption is deterministic, calling this twice with the name "a" gives the same
     * Base64 string. That is what lets getString find the entry that putString stored.
     */
    suspend fun encryptKey(plainKey: EncryptedKeyName.PlainKey?) = withContext(defaultDispatcher) {
        checkNotReserved(plainKey)

        val keyName = plainKey?.value ?: "__NULL__"

        try {
            val cryptoObjects = keysetLoader.get()

            cryptoObjects.keyDeterministicAead.encryptDeterministically(
                keyName.toByteArray(Charsets.UTF_8),
                fileName.toByteArray(Charsets.UTF_8)
            )
                .let { Base64.encode(it) }
                .let { Base64Codec(it) }
                .let { EncryptedKeyName.EncryptedKey(it) }
        } catch (ex: GeneralSecurityException) {
            throw SecurityException("Could not encrypt key. ${ex.message}", ex)
        }
    }

    /**
     * Value encryption is randomized AEAD: writing the same value twice under one key produces two
     * different ciphertexts, but both use the same encrypted-name bytes as associated data.
     */
    suspend fun encrypt(
        plainKey: EncryptedKeyName.PlainKey?,
        value: ByteArray
    ): Pair<EncryptedKeyName.EncryptedKey, Base64Codec> = withContext(defaultDispatcher) {
        val encryptedKey = encryptKey(plainKey)
        val keyBytes = encryptedKey.toKeyBytes()

        val cryptoObjects = keysetLoader.get()
        val encryptedValue =
            cryptoObjects.valueAead.encrypt(value, keyBytes)
                .let { Base64.encode(it) }
                .let { Base64Codec(it) }

        return@withContext encryptedKey to encryptedValue
    }

    private fun EncryptedKeyName.EncryptedKey.toKeyBytes() =
        value.text.toByteArray(Charsets.UTF_8)

    /**
     * A null key never counts as reserved, since the safe call yields null and null equals neither
     * alias.
     */
    private fun isReservedKey(
        key: EncryptedKeyName?
    ) = key?.name == KEY_KEYSET_ALIAS || key?.name == VALUE_KEYSET_ALIAS

    fun checkNotReserved(key: EncryptedKeyName?) {
        if (isReservedKey(key)) {
            throw SecurityException("${key?.name} is a reserved key for the encryption keyset.")
        }
    }

    /**
     * The typeId is the first 4-byte int of every serialized value and is persisted. Renumbering
     * an entry would make existing data decode as the wrong type or fail.
     */
    private enum class ValueType(private val typeId: Int) {
        STRING(0),
        STRING_SET(1),
        INT(2),
        LONG(3),
        FLOAT(4),
        BOOLEAN(5);

        fun typeId() = typeId

        companion object {
            /**
             * Returns null for an unknown id, and readValueType turns that into a
             * SecurityException.
             */
            fun fromTypeId(typeId: Int) = entries.find { it.typeId() == typeId }
        }
    }

    private fun ByteBuffer.readValueType(): ValueType {
        val typeId = this.getInt()
        return ValueType.fromTypeId(typeId)
            ?: throw SecurityException("Unknown type ID for encrypted pref value: $typeId")
    }

    /**
     * Reads length-prefixed UTF-8 items until the buffer is exhausted, and "__NULL_ITEM__" becomes
     * a null element. For example, [3]"abc"[13]"__NULL_ITEM__" decodes to {"abc", null}. A set
     * whose only element is "__NULL__" stands for a null set.
     */
    private fun ByteBuffer.readStringSet(): Set<String?>? {
        val stringSet = ArraySet<String?>()
        while (this.hasRemaining()) {
            val length = this.getInt()
            val slice = this.slice()
            slice.limit(length)
            // The slice keeps its own position, so the outer buffer has to be advanced past the
            // item explicitly.
            this.position(this.position() + length)
            val value = Charsets.UTF_8.decode(slice).toString().takeIf { it != "__NULL_ITEM__" }
            stringSet.add(value)
        }
        if (stringSet.singleOrNull() == "__NULL__") {
            return null
        } else {
            return stringSet
        }
    }

    /**
     * The layout is a 4-byte length followed by the UTF-8 bytes. The "__NULL__" sentinel maps back
     * to null.
     */
    private fun ByteBuffer.readString(): String? {
        val length = this.getInt()
        val slice = this.slice()
        this.limit(length)
        return Charsets.UTF_8.decode(slice).toString().takeIf { it != "__NULL__" }
    }

    /**
     * The type id has already been consumed when the branch runs. A boolean is stored as a single
     * byte, and any nonzero byte reads as true.
     */
    private fun ByteBuffer.readValue(): Any? {
        return when (readValueType()) {
            ValueType.STRING -> readString()
            ValueType.INT -> this.getInt()
            ValueType.LONG -> this.getLong()
            ValueType.FLOAT -> this.getFloat()
            ValueType.BOOLEAN -> this.get().toInt() != 0
            ValueType.STRING_SET -> readStringSet()
        }
    }

    /**
     * The reserved alias names are dropped, so pruning after clear() never removes them.
     */
    val allKeys: List<EncryptedKeyName.EncryptedKey>
        get() = sharedPreferences.all.keys
            .map { it.toEncryptedKey() }
            .filterNot { isReservedKey(it) }

    /**
     * Each call wraps a fresh platform editor, and nothing is written until that editor's apply or
     * commit.
     */
    override fun edit(): EncryptedPreferences.Editor =
        EncryptedEditor(this, sharedPreferences.edit(), defaultDispatcher)

    /**
     * The action runs before the save, and commit's result is discarded.
     */
    override suspend fun edit(
        commit: Boolean,
        action: suspend EncryptedPreferences.Editor.() -> Unit
    ): Unit = withContext(defaultDispatcher) {
        val editor = edit()

        action(editor)

        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * A missing key returns defaultValue. A key stored with another type throws instead, so getInt
     * on a putString key raises ClassCastException.
     */
    override suspend fun getInt(key: String, defaultValue: Int) =
        lookupValue(key.toPlainKey())?.let {
            it as? Int ?: throw ClassCastException("Expected ${Int::class.simpleName} for key $key but was ${it::class.simpleName}")
        } ?: defaultValue

    override suspend fun getString(
        key: String,
        defaultValue: String?
    ): String? = lookupValue(key.toPlainKey())
        ?.let {
            it as? String ?: throw ClassCastException("Expected ${String::class.simpleName} for key $key but was ${it::class.simpleName}")
        }
        ?: defaultValue

    /**
     * touchedKeys holds the plain keys written through this editor. clearRequested marks that
     * clear() was called since the last save.
     */
    private class EncryptedEditor(
        private val encryptedSharedPreferences: EncryptedSharedPreferences,
        private val editor: SharedPreferences.Editor,
        private val defaultDispatcher: CoroutineDispatcher
    ) : EncryptedPreferences.Editor {
        private val touchedKeys = CopyOnWriteArraySet<EncryptedKeyName.PlainKey?>()
        private val clearRequested = AtomicBoolean(false)

        // After clear(), drops every stored key that was not written again by this editor.
        private suspend fun pruneUntouchedKeys() {
            // getAndSet resets the flag, so a clear affects only the next apply or commit; a
            // second save without clear prunes nothing.
            if (clearRequested.getAndSet(false)) {
                withContext(defaultDispatcher) {
                    for (key in encryptedSharedPreferences.allKeys) {
                        // The comparison is made on plain keys. For example, if a and b are stored
                        // and the editor calls clear() and then putString("a"), the save removes b
                        // and keeps the new a.
                        val decryptedKey = encryptedSharedPreferences.decryptKey(key)
                        if (!touchedKeys.contains(decryptedKey)) {
                            editor.remove(key.value.text)
                        }
                    }
                }
            }
        }

        /**
         * Cleared references are collected first and then removed in one removeAll call on the
         * copy-on-write list.
         */
        private suspend fun removeDeadListeners() {
            withContext(Dispatchers.IO) {
                val deadListeners =
                    mutableListOf<WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>>()
                encryptedSharedPreferences.listeners.forEach { weakListener ->
                    if (weakListener.get() == null) {
                        deadListeners.add(weakListener)
                    }
                }
                encryptedSharedPreferences.listeners.removeAll { deadListeners.contains(it) }
            }
        }

        /**
         * The reserved check runs before any encryption. The key is recorded as touched only after
         * putString has succeeded.
         */
        private suspend fun EncryptedKeyName.PlainKey?.encryptAndPutValue(value: ByteArray) {
            encryptedSharedPreferences.checkNotReserved(this)
            try {
                val (encryptedKey, encryptedValue) = encryptedSharedPreferences.encrypt(this, value)
                editor.putString(encryptedKey.value.text, encryptedValue.text)
                touchedKeys.add(this)
            } catch (ex: GeneralSecurityException) {
                throw SecurityException("Could not encrypt data: ${ex.message}", ex)
            }
        }

        override suspend fun putString(key: String, value: String?): EncryptedPreferences.Editor = apply {
            // putString("k", "hi") allocates 8 + 2 = 10 bytes: the int 0, the int 2, then the
            // bytes 'h' and 'i'. A null value is stored as "__NULL__", which readString maps back
            // to null.
            val valueAsBytes = (value ?: "__NULL__").toByteArray(Charsets.UTF_8)
            val dataPrefixLength = 4 + 4 // typeId + array length
            val size = dataPrefixLength + valueAsBytes.size

            val buf = ByteBuffer.allocate(size)
            buf.putInt(ValueType.STRING.typeId())
            buf.putInt(valueAsBytes.size)
            buf.put(valueAsBytes)

            key.toPlainKey().encryptAndPutValue(buf.array())
        }

        /**
         * The layout is 8 bytes: the type id 2, then the value.
         */
        override suspend fun putInt(key: String, value: Int): EncryptedPreferences.Editor = apply {
            val size = 4 + 4 // typeId + intValue

            val buf = ByteBuffer.allocate(size)
            buf.putInt(ValueType.INT.typeId())
            buf.putInt(value)

            key.toPlainKey().encryptAndPutValue(buf.array())
        }

        /**
         * Only sets a flag, and no entry is removed until apply or commit. Keys written by this
         * editor before or after clear() survive, because clear() does not reset touchedKeys.
         */
        override fun clear() = apply { clearRequested.set(true) }

        /**
         * Pruning has to run before editor.apply so that its removals land in the same batch.
         */
        override suspend fun apply() {
            pruneUntouchedKeys()
            editor.apply()
            removeDeadListeners()
            touchedKeys.clear()
        }

        /**
         * Returns the platform commit result. The finally block still prunes listeners and resets
         * touchedKeys if commit throws.
         */
        override suspend fun commit() = withContext(defaultDispatcher) {
            pruneUntouchedKeys()
            try {
                editor.commit()
            } finally {
                removeDeadListeners()
                touchedKeys.clear()
            }
        }
    }

    /**
     * These aliases are rejected as preference names and are filtered out of allKeys.
     */
    companion object {
        private const val KEY_KEYSET_ALIAS = "__androidx_security_crypto_encrypted_prefs_key_keyset__"
        private const val VALUE_KEYSET_ALIAS = "__androidx_security_crypto_encrypted_prefs_value_keyset__"
    }
}
