package app.util;

import org.slf4j.IMarkerFactory;

/**
 * Service able to provide an implementation of IMarkerFactory
 */
public interface MarkerFactoryProvider {

  public String getName();

  /**
   * Supplies the IMarkerFactory implementation this provider stands for.
   */
  public IMarkerFactory getMarkerFactory();

}
