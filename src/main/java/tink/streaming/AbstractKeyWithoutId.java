/*
 * Base for keys with no ID requirement; subclasses cannot override this getter.
 */
package tink.streaming;

import tink.core.Key;

public abstract class AbstractKeyWithoutId extends Key {

  /** Always null */
  public final Integer getIdRequirement() {
    return null;
  }
}
