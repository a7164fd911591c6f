package app.util;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Adds no behavior; passes the response straight to HttpException.
 */
@Deprecated
public final class DeprecatedAdapter extends HttpException {

  public DeprecatedAdapter(Response<?> response) {
    super(response);
  }
}
