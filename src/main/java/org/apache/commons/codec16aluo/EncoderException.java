package org.apache.commons.codec16aluo;

/**
 * Thrown by a Encoder when it fails.
 */
public class EncoderException extends Exception {

    private static final long serialVersionUID = 1L;
}
