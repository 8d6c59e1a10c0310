package org.apache.commons.codec16aluo;

/**
 * Thrown by a Decoder when it fails.
 */
public class DecoderException extends Exception {

    private static final long serialVersionUID = 1L;
}
