package app.util;

import java.nio.charset.Charset;
import java.security.Key;

/**
 * A {@link StringSigner} that signs the US-ASCII bytes of a string with a {@link ByteSigner} and
 * returns the encoded signature.
 */
public class RequestSigner implements StringSigner {
  private static final Charset ASCII = Charset.forName("US-ASCII");
  private final ByteSigner signer;

  /**
   * Construct a new {@link RequestSigner} using {@link SignerFactories#DEFAULT}.
   *
   * @param algorithm The {@link SigningAlgorithm} that will be used to sign requests.
   * @param key A Key for the signing algorithm.
   */
  public RequestSigner(SigningAlgorithm algorithm, Key key) {
    this(SignerFactories.DEFAULT, algorithm, key);
  }

  /**
   * Construct a new {@link RequestSigner} with the {@link SignerFactory}, {@link
   * SigningAlgorithm} and signing {@link Key}.
   *
   * @param signerFactory A factory that will be used to create the signer for this implementation.
   * @param algorithm The {@link SigningAlgorithm} that will be used to sign requests.
   * @param key A Key for the signing algorithm.
   */
  public RequestSigner(SignerFactory signerFactory, SigningAlgorithm algorithm, Key key) {
    // Only the factory is checked here; the algorithm and key go to the factory unchecked.
    Validation.requireNonNull(signerFactory, "SignerFactory argument cannot be null.");
    // The signer is created once here and reused for every sign call.
    this.signer = signerFactory.create(algorithm, key);
  }

  @Override
  public String sign(String request) {
    // Characters outside US-ASCII become '?' bytes, so requests differing only in those characters
    // are signed identically.
    byte[] request_bytes = request.getBytes(ASCII);
    byte[] signature = signer.sign(request_bytes);
    return Encodings.SIGNATURE_ENCODING.encode(signature);
  }
}
