/*
 * Describes a GATT service by its UUID and its list of characteristics.
 */
package app.bluetooth.mock;

import java.util.List;
import java.util.UUID;

public interface GattService {
    List getCharacteristics();

    UUID getUuid();
}
