package org.apache.commons.codec16aluo;

/**
 * <p>
 * Defines common encoding methods for {@code String} encoders.
 * </p>
 * 
 */
public interface StringEncoder extends Encoder {

    /**
     * <p>
     * Encodes a {@code String} and returns a {@code String}.
     * </p>
     *
     * @param source
     *            the {@code String} to encode
     * @return the encoded {@code String}
     * @throws EncoderException
     *             thrown if there is an error condition during the Encoding process.
     */
    String encode(String source) throws EncoderException;
}
