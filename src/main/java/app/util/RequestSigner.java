package app.util;

import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.TextCodec;
import io.jsonwebtoken.impl.crypto.DefaultSignerFactory;
import io.jsonwebtoken.impl.crypto.JwtSigner;
import io.jsonwebtoken.impl.crypto.Signer;
import io.jsonwebtoken.impl.crypto.SignerFactory;
import io.jsonwebtoken.lang.Assert;

import java.nio.charset.Charset;
import java.security.Key;

/**
 * A {@link JwtSigner} that signs the US-ASCII bytes of a string with a {@link Signer} and
 * returns the encoded signature.
 */
public class RequestSigner implements JwtSigner {
  private static final Charset ASCII = Charset.forName("US-ASCII");
  private final Signer signer;

  /**
   * Construct a new {@link RequestSigner} using {@link DefaultSignerFactory#INSTANCE}.
   *
   * @param algorithm The {@link SignatureAlgorithm} that will be used to sign requests.
   * @param key A Key for the signing algorithm.
   */
  public RequestSigner(SignatureAlgorithm algorithm, Key key) {
    this(DefaultSignerFactory.INSTANCE, algorithm, key);
  }

  /**
   * Construct a new {@link RequestSigner} with the {@link SignerFactory}, {@link
   * SignatureAlgorithm} and signing {@link Key}.
   *
   * @param signerFactory A factory that will be used to create the signer for this implementation.
   * @param algorithm The {@link SignatureAlgorithm} that will be used to sign requests.
   * @param key A Key for the signing algorithm.
   */
  public RequestSigner(SignerFactory signerFactory, SignatureAlgorithm algorithm, Key key) {
    // Only the factory is checked here; the algorithm and key go to the factory unchecked.
    Assert.notNull(signerFactory, "SignerFactory argument cannot be null.");
    // The signer is created once here and reused for every sign call.
    this.signer = signerFactory.createSigner(algorithm, key);
  }

  @Override
  public String sign(String request) {
    // Characters outside US-ASCII become '?' bytes, so requests differing only in those characters
    // are signed identically.
    byte[] request_bytes = request.getBytes(ASCII);
    byte[] signature = signer.sign(request_bytes);
    return TextCodec.BASE64URL.encode(signature);
  }
}
