/*
 * Declares how to read and write a property value for a receiver object.
 */
package properties;

import Wb.i_2;

public interface PropertyStore {
    Object getProperty(Object obj, i_2 property);

    void setProperty(Object obj, i_2 property, Object obj2);
}
