package org.apache.commons.codec16aluo;

/**
 * <p>
 * Defines common decoding methods for String decoders.
 * </p>
 * 
 */
public interface StringDecoder extends Decoder {

    /**
     * <p>
     * Decodes a String and returns a String.
     * </p>
     *
     * @param source
     *            the String to decode
     * @return the decoded String
     * @throws DecoderException
     *             thrown if there is an error condition during the Decoding process.
     */
    String decode(String source) throws DecoderException;
}
