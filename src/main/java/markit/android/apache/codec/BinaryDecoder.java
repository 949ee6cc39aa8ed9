package markit.android.apache.codec;

import org.apache.commons.codec.DecoderException;

/**
 * BinaryDecoder is an interface describing a public way to decode binary data.
 */
public interface BinaryDecoder extends Decoder {

    /**
     * Decodes a byte array and returns the results as a byte array.
     * 
     * @param pArray
     *            A byte array which has been encoded with the appropriate encoder
     * @return a byte array that contains decoded content
     * @throws DecoderException
     *             A decoder exception is thrown if a Decoder encounter a failure condition during the decode process.
     */
    public byte[] decode(byte[] pArray) throws DecoderException;
}
