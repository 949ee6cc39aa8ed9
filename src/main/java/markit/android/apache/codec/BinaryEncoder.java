package markit.android.apache.codec;

/**
 * BinaryEncoder is an interface describing a public way to make string safe encodings.
 */
public interface BinaryEncoder extends Encoder {

    /**
     * Encodes a byte array and returns the results as a byte array.
     * 
     * @param source
     *            data to encode
     * @return byte[] in a safe encoding
     */
    public byte[] encode(byte[] source);
}
