/*
 * Renders byte arrays as uppercase two-digit hex for display.
 */
package app.hex;

import Bb.j_2;

import Pb.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public abstract class HexFormatter {

	public static final String toHexString(byte[] $this$toHexString) {
		Intrinsics.checkNotNullParameter($this$toHexString, "<this>");
		// Prefixes "(0x) " and passes j_2.X the array, the string ":" and the per-byte formatter.
		return "(0x) " + j_2.X($this$toHexString, ":", null, null, 0, null, value -> toHexString$formatHexByte((Byte) value), 30, null);
	}

	private static final CharSequence toHexString$formatHexByte(byte byteToFormat) {
		// Formatter treats a negative Byte as unsigned, so -1 gives "ff" and 10 gives "0a";
		// Locale.ROOT then uppercases them to "FF" and "0A" on any device locale.
		String hex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(byteToFormat)}, 1));
		Intrinsics.checkNotNullExpressionValue(hex, "format(...)");
		String hexString = hex.toUpperCase(Locale.ROOT);
		Intrinsics.checkNotNullExpressionValue(hexString, "toUpperCase(...)");
		return hexString;
	}
}
