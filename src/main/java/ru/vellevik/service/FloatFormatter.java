package ru.vellevik.service;

import java.util.Locale;

//
// FloatFormatter helper.
//
public class FloatFormatter {

    /**
     * Format double according to local lang.
     * Number of symbols is limited by defSize. Total significant width
     * is 15 symbols, or 7 if restrict is set.
     *
     * @param value     Number to format.
     * @param afterdot  Number of digits after dot.
     * @param defSize   Format size.
     * @param restrict  Prohibit from extending output size beyond the limits.
     * @return Formatted number.
     */
    public static String formatDouble(double value, int afterdot, int defSize, boolean restrict) {

        // sz limits integer digits plus fraction digits. For example, with restrict on, 5 integer
        // digits leave at most 2 after the dot.
        int sz = 15; // full size of number.
        if (restrict) sz = 7;

        // If number is NaN, return dashes.
        if (Double.isNaN(value)) {

            String s = "-----";
            int l;

            l = s.length();
            if (l > defSize) l = defSize;

            return s.substring(0, l);
        }

        // If negative.
        String ret = "";
        if (value < 0.0) {
            // The sign takes one of the defSize positions.
            defSize -= 1;
            value = -value;
            ret = "-";
        }

        // Format to string.
        String plain = String.format(Locale.getDefault(), "%f", value);

        // Find position of dot.
        int intLen = plain.length();
        // intLen is the integer digit count, or the whole length if there is no separator.
        int dotPos = FloatFormatter.findDot(plain);
        if (dotPos >= 0) intLen = dotPos;

        int count = sz - intLen;
        if (count < 0) count = 0;

        // This is how many digits after dot will be printed.
        int pointAfterDot = afterdot;
        // Example: 12345.678, afterdot 3, defSize 8, restrict gives count 2, then "%.2f", then
        // "12345.68" (8 chars, fits).
        if (pointAfterDot >= count) {
            pointAfterDot = count;
        }

        // Length with dot after convert.
        int lenPrec = intLen;
        if (pointAfterDot > 0) lenPrec = intLen + pointAfterDot + 1;

        // Validate length after format.
        if (lenPrec > defSize && pointAfterDot > 0) {
            // Drops fraction digits until the result fits defSize, down to none.
            pointAfterDot -= (lenPrec - defSize);
            if (pointAfterDot < 0) pointAfterDot = 0;
        }

        // Compose format string with precision.
        String strAfterPoint = String.format(Locale.getDefault(), "%d", pointAfterDot);
        // If the text still exceeds defSize, it is cut to defSize-1 chars and ends with '>' to
        // mark overflow.
        String widthFmt = "%." + strAfterPoint + "f";

        // Format number.
        String s = String.format(Locale.getDefault(), widthFmt, value);

        // Cut tail.
        if (s.length() > defSize)
            s = s.substring(0, defSize - 1) + ">";

        // Check dot in final string.
        if (FloatFormatter.findDot(s) >= 0) {

            // Remove trailing zeroes.
            s = FloatFormatter.removeFinalZero(s);
        }

        // Store sign and number
        ret += s;

        // The minus goes when rounding left only zeros. Example: -0.0001 with 2 digits gives
        // "-0.00", then "-0.0", then "0.0".
        if (ret.charAt(0) == '-')
            ret = FloatFormatter.removeMinus(ret);

        return ret;
    }

    // Находит точку в строке с учетом разной локализации.
    // Locale dependent!
    public static int findDot(String s) {
        // Both '.' and ',' count, because %f under the default locale may use a comma. %f adds no
        // grouping, so the first match is the decimal separator. Returns -1 if there is none.
        int ret = -1;
        int len = s.length();
        for (int i = 0; i < len; i += 1) {

            if (s.charAt(i) == '.') {
                ret = i;
                break;
            }
            if (s.charAt(i) == ',') {
                ret = i;
                break;
            }
        }
        return  ret;
    }

    // Удаляет концевые нули, если нет точки, то не делает вообще ничего.
    // Locale dependent!
    public static String removeFinalZero(String s) {
        String ret = s;

        // Определяем наличие точки.
        int len = ret.length();
        int i;
        for (i = 0; i < len; i += 1) {

            if (ret.charAt(i) == '.') {
                break;
            }
            if (ret.charAt(i) == ',') {
                break;
            }
        }
        // Keeps at least one digit after the separator: "1.500" gives "1.5" and "2.000" gives
        // "2.0". "100" is left alone.
        if (i < len) {
            for (; len > 1; len -= 1) {
                if (ret.charAt(len - 1) != '0') break;
                if (ret.charAt(len - 2) == '.') break;
                if (ret.charAt(len - 2) == ',') break;
                ret = ret.substring(0, len - 1);
            }
        }

        return ret;
    }

    // Убирает минус, если он лежит над ничтожно малым числом.
    // Locale dependent!
    public static String removeMinus(String s) {
        String ret = s;

        int len = ret.length();
        if (len > 0 && ret.charAt(0)=='-') {
            int i;
            // Breaks on the first char other than '0', '.' or ','. Reaching len means the number
            // is all zeros.
            for (i = 1; i < len; i++) {
                if (ret.charAt(i) != '0')
                    if (ret.charAt(i) != '.')
                        if (ret.charAt(i) != ',')
                    break;
            }
            if (i == len) ret = ret.substring(1,len);
        }

        return ret;
    }
}
