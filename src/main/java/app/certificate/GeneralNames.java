/*
 * Holds an ordered array of names, read one per element from a sequence, and rebuilds an encodable
 * object from that array in c().
 */
package app.certificate;

import Hf.q_2;

import Jd.z_2;

import md.d_2;

import org.bouncycastle.asn1.A_2;
import org.bouncycastle.asn1.m0_2;
import org.bouncycastle.asn1.s_2;
import org.bouncycastle.asn1.v_2;

public class GeneralNames extends d_2 {
    private final z_2[] names;

    private GeneralNames(v_2 sequence) {
        this.names = new z_2[sequence.size()];
        for (int i = 0; i != sequence.size(); i++) {
            this.names[i] = z_2.l(sequence.B(i));
        }
    }

    private static z_2[] copyNames(z_2[] source) {
        z_2[] copy = new z_2[source.length];
        System.arraycopy(source, 0, copy, 0, source.length);
        return copy;
    }

    /**
     * Returns an existing GeneralNames as is and null for null; otherwise it builds a new one from
     * the result of v_2.z.
     */
    public static GeneralNames getInstance(Object obj) {
        if (obj instanceof GeneralNames) {
            return (GeneralNames) obj;
        }
        if (obj != null) {
            return new GeneralNames(v_2.z(obj));
        }
        return null;
    }

    @Override
    public s_2 c() {
        return new m0_2(this.names);
    }

    /**
     * Hands out a copy, so callers cannot change the stored array.
     */
    public z_2[] getNames() {
        return copyNames(this.names);
    }

    /**
     * Writes a header line, then each name on its own line indented by four spaces.
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        String lineSeparator = q_2.d();
        stringBuffer.append("GeneralNames:");
        stringBuffer.append(lineSeparator);
        for (int i = 0; i != this.names.length; i++) {
            stringBuffer.append("    ");
            stringBuffer.append(this.names[i]);
            stringBuffer.append(lineSeparator);
        }
        return stringBuffer.toString();
    }

    public GeneralNames(z_2 name) {
        this.names = new z_2[]{name};
    }

    /**
     * Unwraps the tagged object through v_2.A with the given explicit flag, then reads its
     * elements as names.
     */
    public static GeneralNames getInstance(A_2 tagged, boolean explicit) {
        return new GeneralNames(v_2.A(tagged, explicit));
    }
}
