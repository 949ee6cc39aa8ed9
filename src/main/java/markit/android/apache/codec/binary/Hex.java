package markit.android.apache.codec.binary;

import markit.android.apache.codec.DecoderException;

/**
 * Hex text to and from bytes, handed on to commons-codec.
 */
public class Hex {

    public static byte[] decodeHex(char[] data) throws DecoderException {
        try {
            return org.apache.commons.codec.binary.Hex.decodeHex(data);
        } catch (org.apache.commons.codec.DecoderException e) {
            throw new DecoderException(e.getMessage(), e);
        }
    }

    public static String encodeHexString(byte[] data) {
        return org.apache.commons.codec.binary.Hex.encodeHexString(data);
    }
}
