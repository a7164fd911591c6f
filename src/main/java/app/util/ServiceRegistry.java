package app.util;

import app.util.uv2;

/**
 * Holds shared instances, each created once when this class loads.
 */
public final class ServiceRegistry {

  @uv2
  public static final ServiceRegistry instance = new ServiceRegistry();

  @uv2
  public static final ServiceHelper helper = new ServiceHelper();

  @uv2
  public static final ServiceManager manager = new ServiceManager();
}
