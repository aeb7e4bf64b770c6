/*
 * Digest options a key may permit: NONE, MD5, SHA-1 and SHA-2 sizes.
 */
package keystore;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DigestAlgorithm {
   NONE,
   MD5,
   SHA1,
   SHA224,
   SHA256,
   SHA384,
   SHA512;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
