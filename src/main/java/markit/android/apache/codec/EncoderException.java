package markit.android.apache.codec;

/**
 * Thrown by an Encoder when its input cannot be encoded.
 */
public class EncoderException extends Exception {

    public EncoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
