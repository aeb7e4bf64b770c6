package cz.gov.sellalia.library.common.di;

/**
 * Exception thrown when dependencies in the library were not initialized
 **/
public final class DependenciesNotInitializedException extends Exception {
  private String message;

  /**
   * Returns this class's own field, not the message held by Exception.
   */
  @Override
  public String getMessage() {
    return this.message;
  }
}
