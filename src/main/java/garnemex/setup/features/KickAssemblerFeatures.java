/*
 * Builds a fixed list of language features once, when the class is loaded, and hands out filtered
 * copies of it. The static block calls directive or preprocessorDirective for each entry. Both
 * helpers append a Feature tagged with its FeatureType to the one shared list, so the list keeps
 * the order of the calls. getFeaturesOfType walks that list and keeps the entries of one type.
 * Nothing adds to or removes from the list after the static block, so every call sees the same
 * entries in the same order.
 */
package garnemex.setup.features;

import java.util.ArrayList;
import java.util.List;

/**
 * The directives and preprocessor directives that KickAssemblerSetup registers, each with an
 * example and a one-line description, in the order they are registered. The assemble info writes
 * the fields separated by ';', so the examples avoid it, except where the syntax needs it (.for).
 */
public class KickAssemblerFeatures {
	/**
	 * Must stay above the static block. Static initializers run in textual order, so this list
	 * exists before the first directive call; placed below the block, it would still be null when
	 * the block runs. It holds the entries of both types together.
	 */
	private static final List<Feature> features = new ArrayList<Feature>();

	static {
		// Directives of the main parser (.return comes from the function parser)
		directive(".filenamespace", ".filenamespace myFile", "Puts the rest of the file in the given namespace");
		// Each call adds one entry, and getFeaturesOfType keeps registration order, so moving a
		// line here moves that feature in the returned list.
		directive(".importonce", ".importonce", "Makes later imports of this file be skipped");
		directive(".filemodify", ".filemodify Encrypt($33)", "Runs the rest of the file's code through a modifier");
		directive(".cpu", ".cpu _65c02", "Changes the instruction set of the code that follows");
		directive(".easteregg", ".easteregg", "A hidden surprise");
		directive(".segment", ".segment Code [start=$1000]", "Switches to a segment, defining it when arguments are given");
		directive(".segmentdef", ".segmentdef Data [startAfter=\"Code\"]", "Defines a segment");
		directive(".segmentout", ".segmentout [segments=\"Code\"]", "Places the output of other segments here");
		directive(".memblock", ".memblock \"Tables\"", "Starts a named memory block where the current one ends");
		directive(".file", ".file [name=\"part.prg\", segments=\"Code\"]", "Writes segments to an output file");
		// Strings are stored as given, with no checking or escaping. An example may hold quotes,
		// brackets and braces; here the quotes are escaped only in the Java literal.
		directive(".disk", ".disk [filename=\"game.d64\", name=\"GAME\"] { [name=\"GAME\", type=\"prg\", segments=\"Code\"] }", "Writes segments as files on a disk image");
		directive(".zp", ".zp { counter: .byte 0 }", "Makes the labels in the block zero page labels");
		directive(".break", ".break \"a == 0\"", "Sets a breakpoint for the emulator at the current address");
		directive(".watch", ".watch $d020, , \"store\"", "Sets a watchpoint for the emulator on an address or an address range");
		directive(".align", ".align $100", "Fills up to the next multiple of the given size");
		directive(".encoding", ".encoding \"petscii_upper\"", "Selects the character encoding of .text and char values");
		directive(".text", ".text \"hello\"", "Outputs a string in the current encoding");
		directive(".te", ".te \"hello\"", "Short form of .text");
		directive(".eval", ".eval x = x + 1", "Evaluates a statement");
		directive(".error", ".error \"Not supported\"", "Stops the assembly with an error");
		directive(".errorif", ".errorif x > 10, \"x is too big\"", "Gives an error when the condition is true");
		directive(".print", ".print \"x = \" + x", "Prints a message when the assembly is done");
		directive(".printnow", ".printnow \"pass\"", "Prints a message at once, in every pass");
		directive(".pseudopc", ".pseudopc $c000 { jmp * }", "Assembles a block as if it were placed at another address");
		directive(".namespace", ".namespace sound { init: rts }", "Puts a block in a namespace");
		directive(".byte", ".byte 1, 2, $ff", "Outputs bytes");
		directive(".by", ".by 1, 2, $ff", "Short form of .byte");
		directive(".word", ".word $1000, start", "Outputs 16-bit words, low byte first");
		directive(".wo", ".wo $1000, start", "Short form of .word");
		directive(".dword", ".dword $12345678", "Outputs 32-bit words, low byte first");
		directive(".dw", ".dw $12345678", "Short form of .dword");
		directive(".fill", ".fill 256, i * 2", "Outputs bytes computed from the index i");
		directive(".fillword", ".fillword 16, i * 40", "Outputs words computed from the index i");
		directive(".lohifill", ".lohifill 25, $0400 + i * 40", "Outputs a table of low bytes followed by a table of high bytes");
		directive(".struct", ".struct Point { x, y }", "Defines a struct type");
		directive(".label", ".label screen = $0400", "Defines a label with the given value");
		directive(".const", ".const SIZE = 40", "Defines a constant");
		directive(".enum", ".enum { red, green, blue }", "Defines constants numbered from 0");
		directive(".var", ".var count = 0", "Defines a variable");
		directive(".import", ".import binary \"data.bin\"", "Imports a source, text, binary or c64 file");
		directive(".plugin", ".plugin \"com.example.MyPlugin\"", "Registers the plug-ins of the named class");
		directive(".assert", ".assert \"sum\", 2 + 2, 4", "Tests that an expression or code block gives the expected result");
		directive(".asserterror", ".asserterror \"division\", 1 / \"a\"", "Tests that an expression or code block gives an error");
		directive(".assertsegment", ".assertsegment \"same code\", Code, Expected", "Tests that two segments hold the same bytes");
		directive(".define", ".define width, height { .var area = width * height }", "Defines script symbols with code run while parsing");
		directive(".modify", ".modify Encrypt($33) { lda #0 }", "Runs the code of a block through a modifier");
		directive(".macro", ".macro clear(value) { lda #value }", "Defines a macro");
		directive(".segmentmodifier", ".segmentmodifier Swap() { }", "Defines a segment modifier");
		directive(".pseudocommand", ".pseudocommand inc16 addr { inc addr }", "Defines a pseudo command");
		directive(".function", ".function double(x) { .return x * 2 }", "Defines a function");
		directive(".if", ".if (x > 0) { inc $d020 } else { dec $d020 }", "Assembles a block when the condition is true");
		directive(".for", ".for (var i = 0; i < 8; i++) { nop }", "Repeats a block while the condition holds");
		directive(".foreach", ".foreach (x in [1, 2, 3]) { .byte x }", "Repeats a block for each value of a list");
		directive(".while", ".while (x < 10) { .eval x++ }", "Repeats a block while the condition is true");
		directive(".pc", ".pc = $1000 \"Main\"", "Sets the program counter, starting a new memory block");
		// Filed under FeatureType.directive, so it is returned with the other directives even
		// though it belongs to functions.
		directive(".return", ".return x * 2", "Returns a value from a function");

		// Preprocessor directives
		preprocessorDirective("#define", "#define DEBUG", "Defines a preprocessor symbol");
		preprocessorDirective("#if", "#if DEBUG", "Keeps the lines that follow when the condition is true");
		preprocessorDirective("#else", "#else", "Keeps the lines that follow when the conditions before were false");
		preprocessorDirective("#elif", "#elif RELEASE", "Keeps the lines that follow when this condition is the first true one");
		preprocessorDirective("#endif", "#endif", "Ends an #if block");
		preprocessorDirective("#undef", "#undef DEBUG", "Removes a preprocessor symbol");
		preprocessorDirective("#import", "#import \"lib.asm\"", "Inserts the lines of another source file");
		preprocessorDirective("#importif", "#importif DEBUG \"debug.asm\"", "Inserts another source file when the condition is true");
		// Shares its description with .importonce, but the two differ in name and type, so each
		// appears once, in its own type's list.
		preprocessorDirective("#importonce", "#importonce", "Makes later imports of this file be skipped");
	}

	/**
	 * @return the features of the type, in registration order
	 */
	public static List<IFeature> getFeaturesOfType(FeatureType type) {
		// A new list is built on each call, so a caller may sort or change it without touching the
		// shared list. The Feature objects in it are shared, but they cannot be changed.
		List<IFeature> result = new ArrayList<IFeature>();
		for (Feature feature : features) {
			// Enum constants are single instances, so == is enough. A null type matches no entry
			// and gives an empty list.
			if (feature.type == type)
				result.add(feature);
		}
		return result;
	}

	/**
	 * Only the static block calls this. The helper is what fixes an entry's type, since Feature
	 * has no setter.
	 */
	private static void directive(String name, String example, String description) {
		features.add(new Feature(FeatureType.directive, name, example, description));
	}

	/**
	 * Works like directive; the only difference is the type tag.
	 */
	private static void preprocessorDirective(String name, String example, String description) {
		features.add(new Feature(FeatureType.preprocessorDirective, name, example, description));
	}

	/**
	 * Static nested, so it needs no KickAssemblerFeatures instance. All fields are final and set
	 * in the constructor, so an entry never changes once built.
	 */
	private static class Feature implements IFeature {
		/**
		 * Not exposed through IFeature. getFeaturesOfType reads it directly to filter, which the
		 * outer class may do with a private field of its nested class.
		 */
		private final FeatureType type;
		private final String name;
		private final String example;
		private final String description;

		/**
		 * Takes the values as given, with no check for null.
		 */
		Feature(FeatureType type, String name, String example, String description) {
			this.type = type;
			this.name = name;
			this.example = example;
			this.description = description;
		}

		/**
		 * Each getter returns the string stored at registration, unchanged.
		 */
		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getExample() {
			return example;
		}

		@Override
		public String getDescription() {
			return description;
		}
	}
}
