/*
 * Runs short assembly sources through the Assembly helper and checks one of three things: the
 * bytes of the output file, the printed lines, or an error message with its line:column in
 * main.asm. The helpers run, printed and fails build on each other. run joins the lines and
 * assembles them. printed and fails call run and then assert the exit code, 0 or 1. The last test
 * skips the helpers and calls AssemblerToolbox.loadAndLex directly, reading errors from the
 * EvaluationState it passes in.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * The script language, its values and libraries, the preprocessor and the toolbox's loadAndLex,
 * through the program's start.
 */
class ScriptRulesTest {
	/**
	 * JUnit gives each test its own empty directory, so files written by one test never reach
	 * another, and main.asm is resolved against it.
	 */
	@TempDir
	java.nio.file.Path dir;

	private Assembly run(String... lines) throws Exception {
		// The trailing newline makes the last source line complete, so an error on it still gets a
		// line:column.
		return new Assembly(dir).run(String.join("\n", lines) + "\n");
	}

	/** The printed lines of a run, without the banner and the output file line. */
	private String printed(String... lines) throws Exception {
		Assembly a = run(lines);
		// The whole output is the failure message, so a failing run shows what the assembler
		// reported.
		assertEquals(0, a.exitCode, a.output);
		// Only .print output is indented by three spaces. For example, ".print 'a'" then ".print
		// 5" gives "a|5".
		return a.output.lines().filter(l -> l.startsWith("   ")).map(String::trim).collect(Collectors.joining("|"));
	}

	/** Asserts that a source fails with the message at line:column of main.asm. */
	private void fails(String message, String position, String... lines) throws Exception {
		Assembly a = run(lines);
		assertEquals(1, a.exitCode, a.output);
		// Columns count from 1 on the joined source. In "1:7" for Unterminated string, column 7 is
		// the opening quote after ".byte ".
		assertTrue(a.output.contains("Error: " + message + "\nat (" + dir.resolve("main.asm") + " " + position + ")"), a.output);
	}

	@Test
	void lexesAndEvaluatesByPriority() throws Exception {
		Assembly a = run("*=$1000",
				".byte $fF, %1010, 12.9, 'a', 'A', true ? 1 : 2, null == null ? 3 : 4",
				".byte <$1234 + 1, >$1234 == $12 ? 5 : 6, 1 | 2 ^ 3 & 4, 2 + 3 * 4, -2 * 3 + 10, 1 + 2 << 1, 7 >> 1 << 1",
				".byte @\"\\$41\\n\\\\\".size(), \"ab\".charAt(1), ~0 & $ff, !false && 1 < 2 ? 1 : 0, 24 / 4 / 2, 10 - -2",
				".var x = 1",
				".eval x += 4",
				".eval x *= 3",
				".var old = x++",
				".byte old, x, x == 16 || [].get(0) ? 1 : 0");
		assertEquals(0, a.exitCode, a.output);
		// The first two bytes are the load address $1000, low byte first. 1 | 2 ^ 3 & 4 gives 3
		// because & binds first (3&4=0), then ^ (2), then | (3). 1 + 2 << 1 gives 6 because +
		// binds before <<. 7 >> 1 << 1 goes left to right: 3, then 6. x goes 1, 5, 15; old takes
		// 15 and x becomes 16, so x == 16 makes the last byte 1.
		assertEquals("00 10 ff 0a 0c 01 41 01 03 35 05 03 0e 04 06 06 03 02 ff 01 03 0c 0f 10 01", a.prg());
		// An @ string reads escapes such as \$41 and \t. Adding a string to a list joins the
		// list's printed form, as in x["y"].
		assertEquals("A\t\"|a|[\"s\", 1, [\"t\"]]|{k: [\"v\"]}|x[\"y\"]",
				printed("*=$1000", ".print @\"\\$41\\t\\\"\"", ".print 'a'", ".print [\"s\", 1, [\"t\"]]", ".print {\"k\": [\"v\"]}", ".print \"x\" + [\"y\"]"));
		fails("Unterminated string", "1:7", ".byte \"ab");
		// Column 10 is the backslash of the bad escape, not the start of the string.
		fails("Invalid escape sequence", "1:10", ".print @\"\\x\"");
	}

	@Test
	void reportsScriptErrorsWhereTheyAre() throws Exception {
		// Call errors point at the name. foo starts at column 8 after ".print ", and in [1].foo()
		// the method name starts at column 12.
		fails("Unknown function 'foo'", "1:8", ".print foo(1)");
		fails("Invalid number of arguments for function 'sin'", "1:8", ".print sin(1, 2)");
		fails("Unknown function : foo", "1:12", ".print [1].foo()");
		fails("Invalid number of arguments for : get", "1:12", ".print [1].get()");
		fails("Index out of bound : 5", "2:10", ".var l = List().add(1)", ".print l.get(5)");
		fails("Index out of bounds: 3", "1:14", ".print \"abc\".charAt(3)");
		// .const locks the nested list [2] as well, so adding to c.get(1) fails at the add call.
		fails("The value is locked and can't be modified", "2:16", ".const c = List().add(1, [2])", ".eval c.get(1).add(2)");
		fails("You can't assign a value to a constant", "2:9", ".const c = 5", ".eval c = 6");
		fails("Can't get a double representation from a value of type String", "1:10", ".print 1 + \"a\"");
		fails("Can't get a boolean representation from a value of type number", "1:10", ".print 1 ? 2 : 3");
		fails("Variable 'z' not present on value of type 'struct'", "3:10", ".struct P {x, y}", ".var p = P(1, 2)", ".print p.z");
		fails("Invalid number of arguments for struct constructor", "2:8", ".struct P {x, y}", ".print P(1)");
		fails("Too few arguments for lambda. The arguments should be: (a, b)", "2:10", ".var f = (a, b) => a", ".print f.call(1)");
		// idx is a label defined after its use, so l.get(idx) runs in a later pass. By then l,
		// assigned with .var and never locked, can't be read.
		fails("The value was assigned in an earlier pass without being locked, so it can't be used now. Lock it (.lock()) or use .define",
				"2:9", ".var l = [1, 2]", ".byte l.get(idx)", ".label idx = 1");
		// fwd sits right after *=$1000, so .errorif sees its final value 4096 and reports at the
		// directive's start.
		fails("fwd 4096", "1:1", ".errorif fwd > 0, \"fwd \" + fwd", "*=$1000", "fwd: nop");
		fails("Division by zero", "1:8", ".print floorMod(7, 0)");
		fails("Too many arguments for lambda. The arguments should be: ()", "1:14", ".print [1,2].groupBy(() => 1)");
		fails("Unknown symbol 'y'", "1:17", ".var f = (x) => y");
		fails("A value expression is needed before groupby when the innermost foreach has several variables", "1:8",
				".print {groupby x foreach x, y in [1, 2], [3, 4]}");
	}

	@Test
	void runsValueFunctionsAndLibraries() throws Exception {
		// groupBy's key lambda gets the index first. Only index 0 fails i > 0, which gives {false:
		// [10], true: [20, 30]}. floorDiv(-7, 2) rounds down to -4, and floorMod(-7, 2) is 1.
		assertEquals("[2, 3]|null|[[1, 3], [2, null]]|[1, 2, 3]|6|{false: [10], true: [20, 30]}|{x: 1, y: 5}|-4 1 ff",
				printed(".print [1, 2, 3].skip(1).toList()",
						".print [].sum()",
						".print zip([1, 2], [3]).toList()",
						".print chain([1], [], [2, 3]).toList()",
						".print sum([1, 2, 3])",
						".print [1, 2, 3].groupBy((i, x) => i > 0, (i, x) => x * 10)",
						".print Hashtable().put(\"x\", 1, \"y\", 5)",
						".print \"\" + floorDiv(-7, 2) + \" \" + floorMod(-7, 2) + \" \" + toHexString(255)"));
		// Cross product of (1,2,3) and (0,1,0) is (2*0-3*1, 3*0-1*0, 1*1-2*0) = (-3,0,1). The
		// matrices scale (1,1,1) to (2,2,2), then move it to (3,2,2). The dot product is 4+10+18 =
		// 32.
		assertEquals("<Vector| x: -3.0, y: 0.0, z: 1.0>|<Vector| x: 3.0, y: 2.0, z: 2.0>|32|{#P x: 7, y: 2}|[\"x\", \"y\"]|169 234 5",
				printed(".print Vector(1, 2, 3).X(Vector(0, 1, 0))",
						".print MoveMatrix(1, 0, 0) * ScaleMatrix(2, 2, 2) * Vector(1, 1, 1)",
						".print Vector(1, 2, 3) * Vector(4, 5, 6)",
						".struct P {x, y}",
						".var p = P(1, 2)",
						".eval p.set(\"x\", 7)",
						".print p",
						".print p.getFieldNames()",
						".print \"\" + LDA_IMMEDIATE + \" \" + NOP + \" \" + AT_ABSOLUTE"));
		// A number never equals a string of the same digits.
		assertEquals("false|true", printed(".var c = 'a'", ".print 1 == \"1\"", ".print 2 != \"2\""));
	}

	@Test
	void waitsForFunctionsAndDefinesOnValuesNotKnownYet() throws Exception {
		// lbl is a forward label, so f and cnt wait for its address. The bytes c, v and the two
		// .fill bytes put lbl at $1004. So v = cnt(4) = 4, and .fill writes f(lbl)+0 = 1 and
		// f(lbl)+1 = 2.
		Assembly a = run("* = $1000",
				".function f(a) {", "  .if (a > $1000) .return 1", "  .return 0", "}",
				".function cnt(a) {", "  .var n = 0", "  .for (var i = 0; i < a; i++) .eval n++", "  .return n", "}",
				".const c = f(lbl)", ".var v = cnt(<lbl)", "  .byte c, v", "  .fill 2, f(lbl) + i", "lbl: rts");
		assertEquals(0, a.exitCode, a.output);
		assertEquals("00 10 01 04 01 02 60", a.prg());
		// lbl ends up at $1004 after x, sel(lbl) and the two-byte lda. So x and sel(lbl) both take
		// the first branch and give 1.
		a = run("* = $1000", ".define x {", "  .var x = 0", "  .if (lbl > $1000) .eval x = 1", "}", ".byte x",
				".function sel(a) { .if (a > $1000) { .return 1 } else { .return 2 } }", ".byte sel(lbl)", "lda #sel(lbl)", "lbl: rts");
		assertEquals(0, a.exitCode, a.output);
		assertEquals("00 10 01 01 a9 01 60", a.prg());
		// lbl is at $1001, so [0, 1].get(i - $1000) is 1. set replaces the second element, and f
		// returns 5.
		a = run("* = $1000", ".function f(i) {", "  .var l = List().add(1, 2)", "  .eval l.set([0, 1].get(i - $1000), 5)", "  .return l.get(1)", "}",
				".byte f(lbl)", "lbl: rts");
		assertEquals(0, a.exitCode, a.output);
		assertEquals("00 10 05 60", a.prg());
	}

	@Test
	void loadsBinarySidAndPictureFiles() throws Exception {
		// The buffer is 0x7c header bytes followed by the six data bytes copied in at offset 0x7c.
		byte[] sid = new byte[0x7c + 6];
		System.arraycopy("PSIDxx".getBytes(), 0, sid, 0, 4);
		sid[5] = 2;
		sid[7] = 0x7c;
		sid[10] = 0x10;
		sid[12] = 0x10;
		sid[13] = 3;
		sid[15] = 3;
		System.arraycopy("Tune".getBytes(), 0, sid, 22, 4);
		System.arraycopy(new byte[] { 0x00, 0x20, (byte) 0xa9, 0x00, 0x60, 1 }, 0, sid, 0x7c, 6);
		BufferedImage image = new BufferedImage(8, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xffffff);
		image.setRGB(2, 0, 0xff0000);
		image.setRGB(7, 0, 0xffffff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// file writes each file under dir before the run, so the loaders find them by relative
		// name.
		Assembly a = new Assembly(dir).file("data.bin", new byte[] { 1, 0x10, (byte) 0xf0, 2, 3, 4, 5 }).file("tune.sid", sid)
				.file("pic.png", png.toByteArray()).file("short.bin", new byte[] { 'P', 'S', 'X', 'D' });
		a.run(String.join("\n", "*=$1000",
				".var b = LoadBinary(\"data.bin\", \"C64FILE, Code=0, Tail=$3\")",
				".byte b.getCode(0), b.getCodeSize(), b.ugetTail(1), b.getTailSize(), b.getSize(), b.uget(0)",
				".var s = LoadSid(\"tune.sid\")",
				".byte >s.location, >s.init, s.play, s.songs, s.size, s.getData(0), s.name.size()",
				".var p = LoadPicture(\"pic.png\")",
				".byte p.width, p.getSinglecolorByte(0, 0), p.getMulticolorByte(0, 0)",
				".byte LoadPicture(\"pic.png\", List().add($ff0000, $000000, $ffffff)).getMulticolorByte(0, 0)",
				""));
		assertEquals(0, a.exitCode, a.output);
		// data.bin loses its two leading bytes with C64FILE, leaving f0 02 03 04 05, so size is 5.
		// Code=0 and Tail=$3 split this into code f0 02 03 (size 3) and tail 04 05 (size 2,
		// ugetTail(1) = 5). In the one-row picture, pixels 0 and 7 are set, so the single-colour
		// byte is $81.
		assertEquals("00 10 f0 03 05 02 05 f0 20 10 03 03 04 a9 04 08 81 60 85", a.prg());
		sid[26] = (byte) 0xe9;
		a.file("tune.sid", sid);
		assertEquals("Tune\u00e9 169", printed(".var s = LoadSid(\"tune.sid\")", ".print s.name + \" \" + s.getData(0)"));
		fails("Unknown sid format : PSXD", "1:8", ".print LoadSid(\"short.bin\")");
		fails("Can't read picture: data.bin", "1:8", ".print LoadPicture(\"data.bin\")");
		// Without C64FILE all 7 bytes stay, so the valid indexes are 0 to 6. Column 31 is the get
		// call.
		fails("index out of range : 7", "1:31", ".print LoadBinary(\"data.bin\").get(7)");
		fails("Can't open file: none.bin", "1:8", ".print LoadBinary(\"none.bin\")");
	}

	@Test
	void declaresSymbolsAndReadsArguments() throws Exception {
		// The strings after the source become _args entries; in the quoted value the quotes are
		// removed.
		Assembly a = new Assembly(dir).run(String.join("\n", "*=$1000",
				".enum {A, B = 10, C}",
				".label L = $20",
				".const K = later - $1000",
				".var v = 1",
				".eval v = v + later",
				".byte A, B, C, L, K, <v, _args.get(\"n\").asNumber(), _args.get(\"none\") == null ? 1 : 0",
				"later: .print _args.get(\"s\")", ""), ":n=7", ":s=\"a b\"");
		assertEquals(0, a.exitCode, a.output);
		// The eight bytes from $1000 put later at $1008. So K = 8, and v = 1 + $1008 gives a low
		// byte of 9. _args "n" is 7, and a missing key is null, which gives 1.
		assertEquals("00 10 00 0a 01 20 08 09 07 01", a.prg());
		assertTrue(a.output.contains("   a b\n"), a.output);
		// Column 11 is the second A, the duplicate.
		fails("The symbol 'A' is already defined", "1:11", ".enum {A, A}");
		fails("A field of that name is already defined : x", "1:15", ".struct P {x, x}");
	}

	@Test
	void keepsStructFieldOrderAndReportsEndlessRecursion() throws Exception {
		// set(3, 3) addresses a field by its index in declaration order, so b changes to 3 and r
		// stays 255.
		assertEquals("[\"name\", \"r\", \"g\", \"b\"]|255|3",
				printed(".struct Col {name, r, g, b}", ".var c = Col(\"red\", 255, 0, 0)", ".eval c.set(3, 3)", ".print c.getFieldNames()", ".print c.r", ".print c.b"));
		assertEquals("[{#Col name: \"red\", r: 255, g: 0, b: 0}, {#Col name: \"red\", r: 255, g: 0, b: 0}]",
				printed(".struct Col {name, r, g, b}", ".var c = Col(\"red\", 255, 0, 0)", ".print [c, c]"));
		// A repeated key in {# ...} keeps its first position but takes the last value, 2.
		assertEquals("[[1], [1], {a: 1}, {a: 1}]|{# a: 2, b: 3}", printed(".var l = [1]", ".var h = {\"a\": 1}", ".print [l, l, h, h]", ".print {# a: 1, a: 2, b: 3}"));
		fails("Stack overflow, too deep recursion", "1:26", ".function r(n) { .return r(n + 1) }", ".print r(0)");
		fails("Stack overflow, too deep recursion", "3:3", ".macro m() {", " nop", " :m()", "}", ":m()");
	}

	@Test
	void preprocessesBranchesImportsAndErrors() throws Exception {
		Assembly a = new Assembly(dir).file("inc/mid.asm", "#import \"sub/leaf.asm\"\n.byte $33\n").file("inc/sub/leaf.asm", "#importonce\n.byte $44\n");
		a.run(String.join("\n", "*=$1000",
				"#define A",
				"#if !A",
				"  #if A",
				"  .byte 1",
				"  #else",
				"  .byte 2",
				"  #endif",
				"#elif A && (B || !C)",
				".byte 3",
				"#elif A",
				".byte 4",
				"#else",
				".byte 5",
				"#endif",
				"#if X == Y",
				".byte 6",
				"#endif",
				"#import \"inc/mid.asm\"",
				"#importif A \"inc/sub/leaf.asm\"",
				""));
		assertEquals(0, a.exitCode, a.output);
		// !A is false. In A && (B || !C), C is undefined, so !C is true and 3 is emitted.
		// Undefined X and Y compare equal, giving 6. mid.asm imports sub/leaf.asm relative to
		// inc/, giving 44 before 33. Then #importonce keeps #importif from including leaf.asm
		// again.
		assertEquals("00 10 03 06 44 33", a.prg());
		fails("Else without if", "1:1", "#else");
		fails("Endif without if to end", "4:1", "#if A", "#else", "#else", "#endif");
		fails("Unknown preprocessor directive #foo", "1:1", "#foo");
		fails("Invalid token", "1:7", "#if A B", "#endif");
		fails("Filename string expected", "1:1", "#importif A");
	}

	@Test
	void loadsAndLexesStreamsAndFiles() throws Exception {
		EvaluationState state = new EvaluationState();
		// The stream's third line is an unterminated string. The error is recorded in the state
		// under the given name mem.asm, and lexing still returns the two nodes before it.
		AsmNode node = AssemblerToolbox.loadAndLex(new ByteArrayInputStream("lda #1\n.byte 1,2\n\"open\n".getBytes()), "mem.asm", state);
		assertEquals("AsmNodeList(2 nodes)", node.toString());
		assertTrue(state.diagnosticMgr.getErrors().stream().anyMatch(e -> (e.getMessage() + " " + e.getRange()).equals("Unterminated string (mem.asm 3:1)")),
				state.diagnosticMgr.getErrors().toString());
		state = new EvaluationState();
		// A missing file gives null and records no error.
		assertNull(AssemblerToolbox.loadAndLex(dir.resolve("none.asm").toString(), state));
		assertTrue(state.diagnosticMgr.getErrors().isEmpty());
		new Assembly(dir).file("x.asm", "#if !X\nnop\n#endif\nrts\n");
		// The same state is reused. X is undefined, so nop stays in; with rts that makes two
		// nodes, and the directive lines add none.
		assertEquals("AsmNodeList(2 nodes)", AssemblerToolbox.loadAndLex(dir.resolve("x.asm").toString(), state).toString());
	}
}
