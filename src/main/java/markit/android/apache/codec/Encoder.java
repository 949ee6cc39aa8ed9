package markit.android.apache.codec;

import org.apache.commons.codec.EncoderException;

/**
 * Provides the highest level of abstraction for Encoders.
 * <p>
 * This is the sister interface of {@link Decoder}. Every implementation of Encoder provides this
 * common generic interface which allows a user to pass a generic Object to any Encoder implementation
 * in the codec package.
 */
public interface Encoder {

    /**
     * Encodes an "Object" and returns the encoded content as an Object. The
     * Objects here may just be <code>byte[]</code>s or may contain other Objects
     * depending on the implementation used.
     *
     * @param pObject An object to encode
     * @return An "encoded" Object
     * @throws EncoderException An encoder exception is thrown if the encoder
     * experiences a failure condition during the encoding process.
     */
    public Object encode(Object pObject) throws EncoderException;

}
