/*
 * Receives values of type V through onNext, plus completion or error notifications.
 */
package app.util;

public interface ResultObserver<V> {

  void onCompleted();

  void onError(Throwable err);

  void onNext(V value);

}
