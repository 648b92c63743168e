/*
 * String formatting helpers: lowercase, zero-padded hex numbers and XML escaping.
 */
package garnemex.nonasm.tools;

public class StringUtil {

    /**
     * Hex with at least 4 digits, for example 0x801 gives "0801".
     */
    public static String toHex(int value) {
        return toHexString(value, 4);
    }

    /**
     * Hex padded with zeros to at least the given number of digits; longer values keep all their
     * digits.
     */
    public static String toHexString(int value, int digits) {
        return String.format("%0" + digits + "x", value);
    }

    /**
     * Takes the byte as unsigned, so (byte)0xff gives "ff" and not "ffffffff".
     */
    public static String toHexString(byte value, int digits) {
        return toHexString(value & 0xff, digits);
    }

    /**
     * Replaces the characters that are special in XML text and attribute values by their entities.
     */
    public static String escapeXml(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
