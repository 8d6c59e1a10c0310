package org.apache.commons.codec16aluo;

/**
 * <p>
 * Defines the decoding methods for working with binary data.
 * </p>
 * 
 */
public interface BinaryDecoder extends Decoder {

    /**
     * <p>
     * Decodes a byte array and returns the results as a byte array.
     * </p>
     *
     * @param source
     *            A byte array which has been encoded with the appropriate encoder
     * @return a byte array that contains decoded content
     * @throws DecoderException
     *             A decoder exception can be thrown for any number of reasons. Some good candidates are that the
     *             parameter passed to this method is null, a param cannot be cast to the appropriate type for a
     *             specific encoder.
     */
    byte[] decode(byte[] source) throws DecoderException;
}
