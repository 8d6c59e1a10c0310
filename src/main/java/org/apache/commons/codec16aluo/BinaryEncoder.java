package org.apache.commons.codec16aluo;

/**
 * <p>
 * Defines common encoding methods for byte array encoders.
 * </p>
 * 
 */
public interface BinaryEncoder extends Encoder {

    /**
     * <p>
     * Encodes byte array and return a byte array result of the encoding.
     * </p>
     *
     * @param source
     *            Data to be encoded
     * @return A byte[] containing the encoded data
     * @throws EncoderException
     *             thrown if the Encoder encounters a failure condition during the encoding process.
     */
    byte[] encode(byte[] source) throws EncoderException;
}
