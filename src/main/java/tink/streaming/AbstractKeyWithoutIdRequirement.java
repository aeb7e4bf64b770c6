/*
 * Base for parameters with no ID requirement; subclasses cannot change this answer.
 */
package tink.streaming;

import tink.core.Parameters;

public abstract class AbstractKeyWithoutIdRequirement extends Parameters {
  @Override
  public final boolean hasIdRequirement() {
    return false;
  }
}
