package app.util;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds requests weakly and forwards lifecycle events to them.
 */
public final class RequestTracker implements LifecycleListener {
  /**
   * Backed by a WeakHashMap, so a request nothing else references drops out without removeRequest.
   */
  private final Set<Request<?>> requests =
      Collections.newSetFromMap(new WeakHashMap<Request<?>, Boolean>());

  public void clearRequests() {
    requests.clear();
  }

  /**
   * Returns a snapshot of the tracked requests.
   */
  @NonNull2
  public List<Request<?>> getRequests() {
    return Util.toList(requests);
  }

  /**
   * Adds the request to the set of requests.
   */
  public void addRequest(@NonNull2 Request<?> request) {
    requests.add(request);
  }

  /**
   * Removes the request from the set of requests.
   */
  public void removeRequest(@NonNull2 Request<?> request) {
    requests.remove(request);
  }

  @Override
  public void onDestroy() {
    // Callbacks run over the list from Util.toList rather than over the set itself.
    for (Request<?> request : Util.toList(requests)) {
      request.onDestroy();
    }
  }

  @Override
  public void onStart() {
    for (Request<?> request : Util.toList(requests)) {
      request.onStart();
    }
  }

  @Override
  public void onStop() {
    for (Request<?> request : Util.toList(requests)) {
      request.onStop();
    }
  }

}
