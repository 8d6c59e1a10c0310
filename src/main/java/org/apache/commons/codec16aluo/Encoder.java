package org.apache.commons.codec16aluo;

/**
 * <p>
 * Provides the highest level of abstraction for Encoders.
 * </p>
 * <p>
 * This is the sister interface of {@link Decoder}. Every implementation of Encoder provides this
 * common generic interface which allows a user to pass a generic Object to any Encoder implementation
 * in the codec package.
 * </p>
 * 
 */
public interface Encoder {

    /**
     * <p>
     * Encodes an "Object" and returns the encoded content as an Object. The Objects here may just be
     * <code>byte[]</code>
     * or <code>String</code>s depending on the implementation used.
     * </p>
     *
     * @param source
     *            An object to encode
     * @return An "encoded" Object
     * @throws EncoderException
     *             An encoder exception may be thrown for any number of reasons. One common reason could be
     *             a parameter passed to this method is null, a param cannot be cast to the appropriate type
     *             for a specific encoder.
     */
    Object encode(Object source) throws EncoderException;

}
