package org.apache.commons.codec16aluo;

import java.util.Comparator;

/**
 * <p>
 * This class can be used in order to compare two strings based upon their encoded values rather than
 * their actual values.
 * </p>
 * 
 */
public class StringEncoderComparator implements Comparator {

    /**
     * Internal encoder instance.
     */
    private final StringEncoder stringEncoder;

    /**
     * <p>
     * Constructor which creates a comparator without an encoder.
     * </p>
     * <p>
     * The StringEncoderComparator is only useful if you supply a string encoder at construction time.
     * </p>
     */
    public StringEncoderComparator() {
        this.stringEncoder = null;
    }

    /**
     * <p>
     * Constructs a new instance using the given Encoder.
     * </p>
     * 
     * @param stringEncoder
     *            stringEncoder an instance of Encoder to use for comparison
     */
    public StringEncoderComparator(final StringEncoder stringEncoder) {
        this.stringEncoder = stringEncoder;
    }

    /**
     * Compares two strings based not on their actual value but on their encoded values.
     *
     * @param o1
     *            Typically a string which will be passed to the encoder
     * @param o2
     *            Typically a string which will be passed to the encoder
     * @return the comparison value of the encoded Strings.
     * @see Comparator#compare(Object, Object)
     */
    @Override
    public int compare(final Object o1, final Object o2) {
        int compareCode = 0;

        try {
            // Both encoded results must be Comparable. Any other type makes the cast throw
            // ClassCastException, which is not caught here.
            final Comparable s1 = (Comparable) this.stringEncoder.encode(o1);
            final Comparable s2 = (Comparable) this.stringEncoder.encode(o2);
            // Strings with the same encoded value compare as 0 even when the originals differ.
            compareCode = s1.compareTo(s2);
        } catch (final EncoderException ee) {
            // An encoding failure makes the pair compare as equal instead of aborting the sort.
            compareCode = 0;
        }

        return compareCode;
    }
}
