package us.calmelor.makemoneyonline.earncash.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats amounts and ratings for display.
 */
public class NumberUtils {

    /**
     * Formats value with the DecimalFormat pattern and exactly fractionDigits decimals, with "." as
     * the decimal separator whatever the device locale. For example 12.5 with "###.##" and 2 gives
     * "12.50", and 0.5 gives "0.50".
     */
    public static String createNumberWithFormat(double value, String pattern, int fractionDigits) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumIntegerDigits(1);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(value);
    }
}
