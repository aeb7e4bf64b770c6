/*
 * A value-style GattService built from a given UUID, type and characteristic list rather than from
 * a platform service. Equality, hashing and the printed form use all three fields, and new
 * instances come from copy or copyWithDefaults.
 */
package app.bluetooth.mock;

import Pb.s_2;

import java.util.List;
import java.util.UUID;

public final class MockGattService implements GattService {
    private List characteristics;
    private final UUID uuid;
    private final int type;

    /**
     * Stores the given list itself, so later changes to that list show through getCharacteristics
     * and alter equals and hashCode.
     */
    public MockGattService(UUID uuid, int type, List _characteristics) {
        s_2.g(uuid, "uuid");
        s_2.g(_characteristics, "_characteristics");
        this.uuid = uuid;
        this.type = type;
        this.characteristics = _characteristics;
    }

    /**
     * Each set mask bit keeps the source's field in place of the argument: 1 for uuid, 2 for type,
     * 4 for characteristics. With mask 5, the copy has the source's uuid and list but the passed
     * type. The last parameter is not read.
     */
    public static MockGattService copyWithDefaults(MockGattService mockGattService, UUID uuid, int type, List characteristics, int mask, Object unused) {
        if ((mask & 1) != 0) {
            uuid = mockGattService.uuid;
        }
        if ((mask & 2) != 0) {
            type = mockGattService.type;
        }
        if ((mask & 4) != 0) {
            characteristics = mockGattService.characteristics;
        }
        return mockGattService.copy(uuid, type, characteristics);
    }

    @Override
    public UUID getUuid() {
        return this.uuid;
    }

    @Override
    public List getCharacteristics() {
        return this.characteristics;
    }

    public final MockGattService copy(UUID uuid, int type, List _characteristics) {
        s_2.g(uuid, "uuid");
        s_2.g(_characteristics, "_characteristics");
        return new MockGattService(uuid, type, _characteristics);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MockGattService)) {
            return false;
        }
        MockGattService mockGattService = (MockGattService) obj;
        if (s_2.b(this.uuid, mockGattService.uuid)) {
            return this.type == mockGattService.type && s_2.b(this.characteristics, mockGattService.characteristics);
        }
        return false;
    }

    /**
     * Combines the same fields equals compares; for a uuid hash h, type 2 and list hash k the
     * result is (h*31+2)*31+k, with int overflow wrapping around.
     */
    public final int hashCode() {
        return (this.uuid.hashCode() * 31 + Integer.hashCode(this.type)) * 31 + this.characteristics.hashCode();
    }

    public final String toString() {
        UUID uuid = this.uuid;
        int type = this.type;
        List list = this.characteristics;
        StringBuilder sb = new StringBuilder("MockBluetoothGattService(uuid=");
        sb.append(uuid);
        sb.append(", type=");
        sb.append(type);
        sb.append(", _characteristics=");
        sb.append(list);
        sb.append(")");
        return sb.toString();
    }
}
