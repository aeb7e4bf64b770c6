/*
 * Models the integer error codes attached to documents and data elements. Code 0 maps to the
 * singleton DataNotReturned, and every other integer is kept as an Unknown value carrying that
 * number. Factory.fromCode is where the choice between the two is made.
 */
package cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message;

public interface ResponseCode {
    public static final Factory Companion = Factory.INSTANCE;

    int getCode();

    public static final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {
        }

        public final ResponseCode fromCode(int i) {
            // For example fromCode(0) returns DataNotReturned.INSTANCE, and fromCode(7) returns a
            // new Unknown(7).
            return i != DataNotReturned.INSTANCE.getCode() ? new Unknown(i) : DataNotReturned.INSTANCE;
        }
    }

    public static final class Unknown implements ResponseCode {
        private final int code;

        public Unknown(int i) {
            this.code = i;
        }

        @Override // cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.ResponseCode
        public int getCode() {
            return this.code;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Unknown)) {
                return false;
            }
            // Two Unknown values are equal when their codes match, consistent with hashCode below.
            return this.code == ((Unknown) obj).code;
        }

        public int hashCode() {
            return Integer.hashCode(this.code);
        }

        public String toString() {
            return "Unknown(code=" + this.code + ")";
        }
    }

    public static final class DataNotReturned implements ResponseCode {
        public static final DataNotReturned INSTANCE = new DataNotReturned();
        private static final int CODE = 0;

        private DataNotReturned() {
        }

        @Override // cz.gov.sellalia.library.common.internal.iso.transfer.retrieval.device.message.ResponseCode
        public int getCode() {
            return CODE;
        }

        public boolean equals(Object obj) {
            // Any DataNotReturned equals any other, so the constant hash code stays consistent
            // with equals.
            return this == obj || (obj instanceof DataNotReturned);
        }

        public int hashCode() {
            return 1824898849;
        }

        public String toString() {
            return "DataNotReturned";
        }
    }
}
