/*
 * Operations a key may be permitted for, including key agreement.
 */
package keystore;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KeyPurpose {
   ENCRYPT,
   DECRYPT,
   SIGN,
   VERIFY,
   AGREE_KEY;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
