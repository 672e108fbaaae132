/*
 * Formats a double as a string rounded half-up to exactly two decimal places.
 */
package com.ixvitro.simplelib.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberTools {

    /**
     * @return the value rounded half-up to two decimals, e.g. 1.256 gives "1.26"
     */
    public static String roundDouble(double value) {
        // Going through Double.toString avoids the binary expansion of the value. For 1.005, new
        // BigDecimal(1.005) is 1.00499… and would round to "1.00", but the string "1.005" rounds
        // to "1.01".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
