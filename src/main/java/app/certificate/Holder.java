/*
 * Parses and re-encodes a holder made of up to three optional parts: a base certificate id, an
 * entity name and object digest info. It accepts either a sequence of tagged parts or a single
 * tagged object and records which one in form. c() then writes back the same shape.
 */
package app.certificate;

import Jd.I_2;

import org.bouncycastle.asn1.A_2;
import org.bouncycastle.asn1.d_2;
import org.bouncycastle.asn1.m0_2;
import org.bouncycastle.asn1.p0_2;
import org.bouncycastle.asn1.s_2;
import org.bouncycastle.asn1.v_2;

public class Holder extends md.d_2 {
    IssuerSerial baseCertificateId;
    GeneralNames entityName;
    /**
     * 1 for the sequence shape, 0 for the single tagged shape; set by the constructors and read
     * only by c().
     */
    private int form;
    I_2 objectDigestInfo;

    private Holder(v_2 sequence) {
        this.form = 1;
        // Tags 0, 1 and 2 each map to one field, so more than three elements cannot be valid; an
        // empty sequence leaves all fields null.
        if (sequence.size() > 3) {
            throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
        }
        // A repeated tag overwrites the field set by the earlier element.
        for (int i = 0; i != sequence.size(); i++) {
            A_2 tagged = A_2.L(sequence.B(i));
            int tagNo = tagged.Q();
            if (tagNo == 0) {
                this.baseCertificateId = IssuerSerial.getInstance(tagged, false);
            } else if (tagNo == 1) {
                this.entityName = GeneralNames.getInstance(tagged, false);
            } else {
                if (tagNo != 2) {
                    throw new IllegalArgumentException("unknown tag in Holder");
                }
                this.objectDigestInfo = I_2.n(tagged, false);
            }
        }
        this.form = 1;
    }

    public static Holder getInstance(Object obj) {
        if (obj instanceof Holder) {
            return (Holder) obj;
        }
        // Checked before the general branch so that a tagged object takes the single-part form.
        if (obj instanceof A_2) {
            return new Holder(A_2.L(obj));
        }
        if (obj != null) {
            return new Holder(v_2.z(obj));
        }
        return null;
    }

    @Override
    public s_2 c() {
        // Only non-null fields are added, each under its own tag number, so absent parts are
        // omitted.
        if (this.form == 1) {
            d_2 vector = new d_2(3);
            IssuerSerial issuerSerial = this.baseCertificateId;
            if (issuerSerial != null) {
                vector.a(new p0_2(false, 0, issuerSerial));
            }
            GeneralNames generalNames = this.entityName;
            if (generalNames != null) {
                vector.a(new p0_2(false, 1, generalNames));
            }
            I_2 digestInfo = this.objectDigestInfo;
            if (digestInfo != null) {
                vector.a(new p0_2(false, 2, digestInfo));
            }
            return new m0_2(vector);
        }
        // Single form: the entity name wins when set; otherwise the base certificate id is written
        // under tag 0.
        GeneralNames generalNames2 = this.entityName;
        if (generalNames2 != null) {
            return new p0_2(true, 1, generalNames2);
        }
        return new p0_2(true, 0, this.baseCertificateId);
    }

    public IssuerSerial getBaseCertificateId() {
        return this.baseCertificateId;
    }

    public GeneralNames getEntityName() {
        return this.entityName;
    }

    public I_2 getObjectDigestInfo() {
        return this.objectDigestInfo;
    }

    /**
     * Only tags 0 and 1 are accepted here; tag 2 is valid only inside the sequence form.
     */
    private Holder(A_2 tagged) {
        this.form = 1;
        int tagNo = tagged.Q();
        if (tagNo == 0) {
            this.baseCertificateId = IssuerSerial.getInstance(tagged, true);
        } else {
            if (tagNo != 1) {
                throw new IllegalArgumentException("unknown tag in Holder");
            }
            this.entityName = GeneralNames.getInstance(tagged, true);
        }
        this.form = 0;
    }
}
