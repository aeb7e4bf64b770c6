/*
 * Parses and re-encodes an issuer-serial pair: issuer names, a serial number and an optional
 * issuer unique id, kept in that order.
 */
package app.certificate;

import org.bouncycastle.asn1.A_2;
import org.bouncycastle.asn1.b_2;
import org.bouncycastle.asn1.d_2;
import org.bouncycastle.asn1.l_2;
import org.bouncycastle.asn1.m0_2;
import org.bouncycastle.asn1.s_2;
import org.bouncycastle.asn1.v_2;

public class IssuerSerial extends md.d_2 {
    GeneralNames issuer;
    b_2 issuerUid;
    org.bouncycastle.asn1.l_2 serial;

    private IssuerSerial(v_2 sequence) {
        // Two elements give issuer and serial, and a third adds the issuer uid; any other size
        // throws.
        if (sequence.size() == 2 || sequence.size() == 3) {
            this.issuer = GeneralNames.getInstance(sequence.B(0));
            this.serial = l_2.w(sequence.B(1));
            if (sequence.size() == 3) {
                this.issuerUid = b_2.z(sequence.B(2));
                return;
            }
            return;
        }
        throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
    }

    public static IssuerSerial getInstance(Object obj) {
        if (obj instanceof IssuerSerial) {
            return (IssuerSerial) obj;
        }
        if (obj != null) {
            return new IssuerSerial(v_2.z(obj));
        }
        return null;
    }

    @Override
    public s_2 c() {
        // Writes the fields in parse order and adds the uid only when present, so a two-element
        // input encodes back to two elements.
        d_2 vector = new d_2(3);
        vector.a(this.issuer);
        vector.a(this.serial);
        b_2 uid = this.issuerUid;
        if (uid != null) {
            vector.a(uid);
        }
        return new m0_2(vector);
    }

    public GeneralNames getIssuer() {
        return this.issuer;
    }

    public org.bouncycastle.asn1.l_2 getSerial() {
        return this.serial;
    }

    /**
     * Unwraps the tagged object with the given explicit flag and parses the result through
     * getInstance.
     */
    public static IssuerSerial getInstance(A_2 tagged, boolean explicit) {
        return getInstance(v_2.A(tagged, explicit));
    }
}
