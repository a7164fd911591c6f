package app.util;

/**
 * Adds no behavior; passes the response straight to HttpErrorException.
 */
@Deprecated
public final class DeprecatedAdapter extends HttpErrorException {

  public DeprecatedAdapter(ApiResponse<?> response) {
    super(response);
  }
}
