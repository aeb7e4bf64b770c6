/*
 * A ClientDevice with default name, address and bond state that can be sent through a Parcel and
 * compared by value. writeToParcel and createFromParcel must keep the same field order: name, then
 * address, then bond state written as its enum name. createNext, on the shared companion, produces
 * devices that differ only in the last address byte.
 */
package bluetooth.mock

import bluetooth.BondState
import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

class MockClientDevice(
    val name: String? = "CLIENT",
    override val address: String = "11:22:33:44:55:66",
    override val bondState: BondState = BondState.NONE,
) : ClientDevice, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(address)
        dest.writeString(bondState.name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MockClientDevice) return false

        if (name != other.name) return false
        if (address != other.address) return false
        if (bondState != other.bondState) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        // Combines the same three fields that equals compares, using the usual multiplier of 31.
        result = 31 * result + address.hashCode()
        result = 31 * result + bondState.hashCode()
        return result
    }

    override fun toString(): String {
        return "MockClientDevice(name=$name, address=$address, bondState=$bondState)"
    }

    companion object CREATOR : Parcelable.Creator<MockClientDevice> {
        override fun createFromParcel(parcel: Parcel): MockClientDevice {
            // The !! operators throw if the address or bond state string is null, and valueOf
            // throws if the name matches no BondState.
            return MockClientDevice(
                name = parcel.readString(),
                address = parcel.readString()!!,
                bondState = BondState.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<MockClientDevice?> {
            return arrayOfNulls(size)
        }

        /**
         * This counter lives in the companion, so all callers of createNext share it.
         */
        private var counter = 0

        // Each call yields a device whose last address byte cycles through 00..99.
        fun createNext(): MockClientDevice {
            // The first call moves 0 to 1, giving an address ending in 01; the call after 99 wraps
            // back to 00.
            counter = (counter + 1) % 100

            return MockClientDevice(
                address = "11:22:33:44:55:${String.format(Locale.US, "%02d", counter)}",
            )
        }
    }
}
