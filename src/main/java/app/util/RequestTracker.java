package app.util;

import androidx.annotation.NonNull;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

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
  private final Set<Target<?>> requests =
      Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

  public void clearRequests() {
    requests.clear();
  }

  /**
   * Returns a snapshot of the tracked requests.
   */
  @NonNull
  public List<Target<?>> getRequests() {
    return Util.getSnapshot(requests);
  }

  /**
   * Adds the request to the set of requests.
   */
  public void addRequest(@NonNull Target<?> request) {
    requests.add(request);
  }

  /**
   * Removes the request from the set of requests.
   */
  public void removeRequest(@NonNull Target<?> request) {
    requests.remove(request);
  }

  @Override
  public void onDestroy() {
    // Callbacks run over the list from Util.getSnapshot rather than over the set itself.
    for (Target<?> request : Util.getSnapshot(requests)) {
      request.onDestroy();
    }
  }

  @Override
  public void onStart() {
    for (Target<?> request : Util.getSnapshot(requests)) {
      request.onStart();
    }
  }

  @Override
  public void onStop() {
    for (Target<?> request : Util.getSnapshot(requests)) {
      request.onStop();
    }
  }

}
