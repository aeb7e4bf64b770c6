/*
 * Empty package-private class; it declares g1_2 and adds no members.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g1_2;

final class LiteFactory implements g1_2 {
}
