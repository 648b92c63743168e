package garnemex.nonasm.c64;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns characters into the bytes a C64 shows them with. An encoding is a table from character to
 * byte; the tables are named as `.encoding` names them:
 * <ul>
 * <li>screencode_mixed - screen codes of the upper/lower case character set (the default)</li>
 * <li>screencode_upper - screen codes of the upper case/graphics set; lower case letters are shown
 * as upper case</li>
 * <li>petscii_mixed - PETSCII for the upper/lower case set (lower case $41-$5a, upper case
 * $c1-$da)</li>
 * <li>petscii_upper - PETSCII for the upper case/graphics set; both cases give $41-$5a</li>
 * <li>ascii - the 7-bit ASCII codes unchanged</li>
 * </ul>
 * The current encoding is one for the whole program (the callers convert without a state at
 * hand): `.encoding` sets it during each pass, in source order.
 */
public class CharToPetsciiConverter {
	public static final String DEFAULT_ENCODING = "screencode_mixed";

	public static final Map<Character, Byte> charToPetscii_upper = createPetsciiTable(false);

	private static final Map<String, Map<Character, Byte>> encodings = new HashMap<String, Map<Character, Byte>>();

	static {
		encodings.put("screencode_mixed", createScreencodeTable(true));
		encodings.put("screencode_upper", createScreencodeTable(false));
		encodings.put("petscii_mixed", createPetsciiTable(true));
		encodings.put("petscii_upper", charToPetscii_upper);
		encodings.put("ascii", createAsciiTable());
	}

	private static Map<Character, Byte> currentEncoding = encodings.get(DEFAULT_ENCODING);

	/**
	 * Makes the named encoding the current one.
	 * @return false, with the current encoding unchanged, if no encoding has that name
	 */
	public static boolean setEncoding(String name) {
		Map<Character, Byte> encoding = encodings.get(name);
		if (encoding == null)
			return false;
		currentEncoding = encoding;
		return true;
	}

	/**
	 * Converts with the current encoding.
	 * @return null if the encoding has no byte for the character
	 */
	public static Byte convert(char c) {
		return currentEncoding.get(c);
	}

	/**
	 * @param useCurrentEncoding	true for the current encoding, false for the default one
	 * @return the byte for the character, or the character's own code (low 8 bits) when the
	 * 			encoding has none
	 */
	public static byte convertOrChar(char c, boolean useCurrentEncoding) {
		return convertOrChar(c, useCurrentEncoding ? currentEncoding : encodings.get(DEFAULT_ENCODING));
	}

	/**
	 * As convertOrChar(char, boolean), with the given table (e.g. charToPetscii_upper).
	 */
	public static byte convertOrChar(char c, Map<Character, Byte> encoding) {
		Byte b = encoding.get(c);
		return b != null ? b.byteValue() : (byte) c;
	}

	/**
	 * Characters $20-$3f (space, digits, punctuation) keep their code; '@' is 0, the letters of the
	 * set's first case 1-26, then '[', pound, ']', up arrow, left arrow 27-31.
	 */
	private static Map<Character, Byte> createScreencodeTable(boolean mixed) {
		Map<Character, Byte> table = new HashMap<Character, Byte>();
		for (char c = 0x20; c <= 0x3f; c++)
			put(table, c, c);
		put(table, '@', 0);
		for (char c = 'a'; c <= 'z'; c++)
			put(table, c, c - 'a' + 1);
		for (char c = 'A'; c <= 'Z'; c++)
			// The mixed set has upper case letters at $41-$5a; the upper case set has no lower case
			// ones, so both cases show the same letters.
			put(table, c, mixed ? c : c - 'A' + 1);
		putSpecials(table, 27);
		if (!mixed)
			put(table, '\u03c0', 0x5e);
		return Collections.unmodifiableMap(table);
	}

	/**
	 * Characters $20-$3f keep their code, '@' is $40, the unshifted letters $41-$5a, then '[', pound,
	 * ']', up arrow, left arrow $5b-$5f. A line break is RETURN ($0d).
	 */
	private static Map<Character, Byte> createPetsciiTable(boolean mixed) {
		Map<Character, Byte> table = new HashMap<Character, Byte>();
		for (char c = 0x20; c <= 0x3f; c++)
			put(table, c, c);
		put(table, '@', 0x40);
		put(table, '\n', 0x0d);
		for (char c = 'a'; c <= 'z'; c++)
			put(table, c, c - 'a' + 0x41);
		for (char c = 'A'; c <= 'Z'; c++)
			// In the mixed set the unshifted letters are lower case, and upper case is shifted.
			put(table, c, mixed ? c - 'A' + 0xc1 : c - 'A' + 0x41);
		putSpecials(table, 0x5b);
		if (!mixed)
			put(table, '\u03c0', 0xff);
		return Collections.unmodifiableMap(table);
	}

	private static Map<Character, Byte> createAsciiTable() {
		Map<Character, Byte> table = new HashMap<Character, Byte>();
		for (char c = 0; c < 0x80; c++)
			put(table, c, c);
		return Collections.unmodifiableMap(table);
	}

	private static void putSpecials(Map<Character, Byte> table, int first) {
		char[] specials = { '[', '\u00a3', ']', '\u2191', '\u2190' };
		for (int i = 0; i < specials.length; i++)
			put(table, specials[i], first + i);
	}

	private static void put(Map<Character, Byte> table, char c, int code) {
		table.put(c, (byte) code);
	}
}
