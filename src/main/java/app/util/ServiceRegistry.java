/*
 * Holds three static final singletons, created when the class loads: an instance of this class, a
 * ServiceHelper and a ServiceManager.
 */
package app.util;

import androidx.annotation.NonNull;


public final class ServiceRegistry {

  @NonNull
  public static final ServiceRegistry instance = new ServiceRegistry();

  @NonNull
  public static final ServiceHelper helper = new ServiceHelper();

  @NonNull
  public static final ServiceManager manager = new ServiceManager();
}
