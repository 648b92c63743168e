package garnemex.state.libraries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;

import garnemex.pass.function.Function;
import garnemex.pass.function.special.Function1Arg;
import garnemex.pass.function.special.Function2Arg;
import garnemex.pass.values.StringValue;

/**
 * Number to text in decimal, binary, octal and hexadecimal, each with an optional minimum width.
 * The number is truncated to a whole number first. Decimal text is padded on the left with spaces
 * (toIntString(5, 3) is "  5"), the others with zeros (toHexString(10, 4) is "000a"); a longer
 * text is not cut. Negative numbers give the 64-bit two's complement in binary, octal and hex.
 */
public class PrintLibrary implements ILibrary {

	private List<Function> functions = new ArrayList<>();

	public PrintLibrary() {
		add("toIntString", Long::toString, ' ');
		add("toBinaryString", Long::toBinaryString, '0');
		add("toOctalString", Long::toOctalString, '0');
		add("toHexString", Long::toHexString, '0');
	}

	/**
	 * Adds the one-argument form and the form with a width.
	 */
	private void add(String name, LongFunction<String> toText, char padChar) {
		functions.add(new Function1Arg(name, StringValue.invalid, (number, range) -> new StringValue(toText.apply(number.getLong(range)))));
		functions.add(new Function2Arg(name, StringValue.invalid, (number, width, range) -> new StringValue(pad(toText.apply(number.getLong(range)), width.getInt(range), padChar))));
	}

	private static String pad(String text, int width, char padChar) {
		StringBuilder sb = new StringBuilder();
		for (int i = text.length(); i < width; i++)
			sb.append(padChar);
		return sb.append(text).toString();
	}

	@Override
	public List<LibConstant> getConstants() {
		return List.of();
	}

	@Override
	public List<Function> getFunctions() {
		return functions;
	}
}
