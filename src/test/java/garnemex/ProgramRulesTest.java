/*
 * Checks how programs stay consistent across the passes. It covers labels reached inside macro
 * calls, loops and blocks before those run, side effects replayed when a forward reference delays
 * evaluation, segment layout and output files, script and plug-in segment modifiers, and
 * assertions. run joins the lines into one source and assembles it in a fresh Assembly.
 * assertError requires exit code 1 and output containing the given error text.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of control flow, reuse, segments, modifiers and assertions across the passes, through
 * the program's start.
 */
class ProgramRulesTest {
	@TempDir
	Path dir;

	private Assembly run(String... lines) throws Exception {
		return new Assembly(dir).run(String.join("\n", lines) + "\n");
	}

	private static void assertError(Assembly a, String message) {
		assertEquals(1, a.exitCode, a.output);
		assertTrue(a.output.contains("Error: " + message), a.output);
	}

	@Test
	void reachesIntoScopesOfLoopsMacrosAndBlocksBeforeTheyRun() throws Exception {
		Assembly a = run(
				"*=$1000",
				".byte <m2.lp[1].x, <m1.blk.y, <m1.ifl.z, <o[1].inn[2].w",
				".macro M() {",
				" lp: .for (var i = 0; i < 2; i++) { x: nop }",
				" blk: { y: nop }",
				" ifl: .if (true) { z: nop } else { z: brk }",
				"}",
				"m1: M()",
				"m2: M()",
				"o: .for (var a = 0; a < 2; a++) {",
				"  inn: .for (var b = 0; b < 3; b++) { w: .byte a * 10 + b }",
				"}");
		assertEquals(0, a.exitCode, a.output);
		// The .byte line fills $1000-$1003, and each M() call takes four nops, so m1 spans
		// $1004-$1007 and m2 $1008-$100b. That gives m2.lp[1].x = $1009, m1.blk.y = $1006 and
		// m1.ifl.z = $1007. o's six bytes start at $100c, so o[1].inn[2].w is $1011.
		assertEquals("00 10 09 06 07 11 ea ea ea ea ea ea ea ea 00 01 02 0a 0b 0c", a.prg());

		// Macros whose arguments are labels inside each other, multi labels in two calls
		a = run(
				"*=$1000",
				".macro J(target) {",
				"  jmp target",
				"  lbl: bne !+",
				"!: nop",
				"}",
				"m1: J(m2.lbl)",
				"m2: J(m1.lbl)");
		// Each J call takes six bytes, so m1.lbl is $1003 and m2.lbl is $1009. Each call's !+
		// reaches its own nop, with offset 00.
		assertEquals("00 10 4c 09 10 d0 00 ea 4c 03 10 d0 00 ea", a.prg());

		// An .if or .for condition that depends on a label defined later can't be decided in the
		// first pass, and is an error.
		assertError(run("*=$1000", ".macro M(v) { .if (v > 1) nop }", "M(fwd)", ".label fwd = 3"),
				"Can't evaluate if-condition in first pass");
		assertError(run("*=$1000", ".for (var i = 0; i < fwd; i++) nop", ".label fwd = 3"),
				"Can't evaluate for-condition in first pass");
	}

	@Test
	void replaysSideEffectsInLaterPasses() throws Exception {
		// The loop steps, the function call and the .byte wait for fwd; the values they read are
		// those of their place in the source in every pass.
		Assembly a = run(
				"*=$1000",
				".var cnt = 0",
				".for (var i = 0; i < 3; i++) {",
				"  .eval cnt = cnt + (fwd & 1) + 1",
				"  .byte cnt",
				"}",
				".function inc() {",
				"  .eval cnt = cnt + 10",
				"  .return cnt",
				"}",
				".byte inc(), <fwd",
				".byte cnt",
				"fwd: nop");
		assertEquals(0, a.exitCode, a.output);
		// fwd is at $1006, so fwd & 1 is 0 and cnt steps 1, 2, 3. inc() adds 10 to give 13 = $0d,
		// and the .byte after it reads 13 as well.
		assertEquals("00 10 01 02 03 0d 06 0d ea", a.prg());

		// An unlocked value set in a finished node can't be read by a node of a later pass
		assertError(run("*=$1000", ".var l = List().add(1, 2)", ".byte l.get(0), <fwd", "fwd: nop"),
				"The value was assigned in an earlier pass without being locked");
		// Locking the list lets the delayed .byte read it.
		a = run("*=$1000", ".var l = List().add(1, 2).lock()", ".byte l.get(0), <fwd", "fwd: nop");
		assertEquals("00 10 01 02 ea", a.prg());

		// A plug-in macro whose argument is not known yet leaves the position after it unknown
		a = run(".plugin \"garnemex.testplugins.TestMacro\"", "*=$1000", "TwoBytes(fwd, 1)", "lab: .byte <lab",
				".label fwd = 7");
		assertEquals(0, a.exitCode, a.output);
		// lab is $1002, so the macro with the delayed argument still placed its two bytes before
		// it.
		assertEquals("00 10 07 02 02", a.prg());
	}

	@Test
	void layoutsSegmentsAndWritesTheirFiles() throws Exception {
		Assembly a = new Assembly(dir).file("data.prg", new byte[] { 0x00, 0x30, 0x11, 0x22 });
		a.run(String.join("\n",
				".segmentdef A [start=$1000]",
				".segmentdef B [startAfter=\"A\", align=$10]",
				".segmentdef C [startAfter=\"B\", min=$1011, max=$1015, fill, fillByte=$ee]",
				".segmentdef V [start=$2000, virtual]",
				".segmentdef H [start=$1013, hide]",
				".segmentdef P [prgFiles=\"data.prg\"]",
				".segmentdef Out [outPrg=\"out.prg\", segments=\"A,B,C,H\", allowOverlap]",
				".segmentdef Bin [outBin=\"c.bin\", segments=\"C\"]",
				".segment C",
				"  .byte <vlab",
				".segment A",
				"  jmp blab",
				".segment B",
				"blab: .byte 2",
				".segment A \"second\"",
				"  .segmentout [segments=\"P\"]",
				".segment V",
				"vlab: .byte 5",
				".segment H",
				"  .byte 6",
				".file [name=\"all.prg\", segments=\"A,V\"]",
				""), "-showmem");
		assertEquals(0, a.exitCode, a.output);
		assertTrue(a.output.contains("A-segment:\n  1000-1002 A\n  1003-1004 second\n\nB-segment:\n  1010-1010 B\n\n"
				+ "C-segment:\n  1011-1011 C\n\nV-segment:\n  *2000-2000 V\n\nP-segment"), a.output);
		// A's jmp $1010 and the second block's 11 22, from data.prg without its load address, fill
		// $1000-$1004, and zeros run to $100f. B's 02 sits at $1010 by its alignment, and C's 00
		// at $1011 is <vlab of the virtual V at $2000. H's 06 at $1013 lands inside C's $ee fill
		// of $1012-$1015.
		assertEquals("00 10 4c 10 10 11 22 00 00 00 00 00 00 00 00 00 00 00 02 00 ee 06 ee ee", Assembly.hex(a.bytes("out.prg")));
		// c.bin holds C alone, without a load address, filled up to max $1015.
		assertEquals("00 ee ee ee ee", Assembly.hex(a.bytes("c.bin")));
		// V is virtual, so all.prg takes only A's bytes.
		assertEquals("00 10 4c 10 10 11 22", Assembly.hex(a.bytes("all.prg")));

		String overlap = "*=$1000 \"one\"\n.byte 1, 2, 3\n*=$1001 \"two\"\n.byte 9\n";
		// Overlapping memory blocks are an error. With -aom, the later block's 09 overwrites
		// $1001.
		assertError(new Assembly(dir).run(overlap), "In segment 'Default' the memoryblock 'one' (1000-1002) overlaps 'two' (1001-1001)");
		assertEquals("00 10 01 09 03", new Assembly(dir).run(overlap, "-aom").prg());
		// -aom and -maxaddr reach a segment that .segmentout finishes during the passes
		String driver = ".segmentdef Drv [start=$0300]\n.segmentdef Main [start=$1000, outPrg=\"m.prg\"]\n.segment Drv\n"
				+ "*=$0300 \"a\"\n.byte 1, 2, 3, 4\n*=$0302 \"b\"\n.byte 9\n.segment Main\n.byte $ff\n.segmentout [segments=\"Drv\"]\n";
		assertEquals("00 10 ff 01 02 09 04", Assembly.hex(new Assembly(dir).run(driver, "-aom").bytes("m.prg")));
		// -maxaddr 8191 makes $1fff the top, so block b at $2000 is out of bounds.
		assertError(new Assembly(dir).run(driver.replace("$0302", "$2000"), "-maxaddr", "8191"),
				"In segment 'Drv' the memoryblock 'b' (2000-2000) is out of segment bounds (0000-1fff).");

		// Segment parameters must be known in the first pass, and segments can't include each
		// other in a cycle. A .segmentdef that never runs leaves its segment uninitialized. A
		// .segmentout can't take the segment it stands in.
		assertError(run(".segmentdef A [start=later]", ".label later = 1"),
				"All segment definition parameters must be valid in first pass");
		assertError(run(".segmentdef A [segments=\"B\"]", ".segmentdef B [segments=\"A\"]", ".file [name=\"x.prg\", segments=\"A\"]"),
				"Circular dependant segments: A->B->A");
		assertError(run(".if (false) { .segmentdef D [start=$c000] }", ".file [name=\"d.prg\", segments=\"D\"]"),
				"Segment not initialized.");
		assertError(run(".segmentdef A [start=$1000]", ".segment A", "nop", ".segmentout [segments=\"A\"]"),
				"The segments of the segmentout can't be resolved");
	}

	@Test
	void modifiesWithPluginsAndScripts() throws Exception {
		Assembly a = run(
				".plugin \"garnemex.testplugins.TestModifier\"",
				"*=$1000",
				"  jmp after",
				"  .for (var i = 0; i < 2; i++) {",
				"    .modify Xor(key + i) { l: .byte 0, <l }",
				"  }",
				"after: rts",
				".label key = $f0");
		assertEquals(0, a.exitCode, a.output);
		// Each loop step's key is key + i, and l differs per step. 00 and $03 xor $f0 give f0 f3,
		// and 00 and $05 xor $f1 give f1 f4, with key defined after its use.
		assertEquals("00 10 4c 07 10 f0 f3 f1 f4 60", a.prg());

		a = run(
				".segmentmodifier Rev(_off) {",
				"  .var blk = segment.flattenBlocks()",
				"  *= blk.start + _off",
				"  .for (var i = blk.bytes.size() - 1; i >= 0; i--) .byte blk.bytes.get(i)",
				"}",
				".segmentdef S [start=$1000, modify=\"Rev\", _off=off]",
				".segmentdef U [start=$0900, modify=\"BasicUpstart\", _start=go]",
				".segment S",
				"  .byte 1, 2",
				"  jmp go",
				".segment U",
				"go: rts",
				".file [name=\"s.prg\", segments=\"S\"]",
				".file [name=\"u.prg\", segments=\"U\"]",
				".label off = 2");
		assertEquals(0, a.exitCode, a.output);
		// Rev writes S's bytes 01 02 4c 00 09 in reverse at $1000 + off = $1002. The modifier
		// parameters _off and _start take labels defined later.
		assertEquals("02 10 09 00 4c 02 01", Assembly.hex(a.bytes("s.prg")));
		// go is $0900 = 2304, whose digits appear as 32 33 30 34.
		assertTrue(Assembly.hex(a.bytes("u.prg")).startsWith("01 08 0b 08 0a 00 9e 32 33 30 34 00 00 00"), Assembly.hex(a.bytes("u.prg")));

		// What a script modifier prints is shown, each .print of it
		a = run(".segmentmodifier P2(_tag) {", "  .print \"one \" + _tag", "  .print \"two \" + _tag", "  .byte 1", "}",
				".segmentdef C [start=$1000, modify=\"P2\", _tag=\"x\", outPrg=\"c.prg\"]", ".segment C", " nop");
		// Each of the modifier's prints appears in the output, indented by three spaces.
		assertTrue(a.output.contains("   one x\n   two x\n"), a.output);

		// A modifier whose body needs a second pass, here for a forward jmp, is an error.
		assertError(run(".segmentmodifier M() {", "  *= $3000", "  jmp later", "later: nop", "}",
				".segmentdef S [start=$1000, modify=\"M\"]", ".segment S", "  .byte 1", ".file [name=\"s.prg\", segments=\"S\"]"),
				"The segment modifier didn't finish in one run");
	}

	@Test
	void reportsAssertsOfValuesCodeErrorsAndSegments() throws Exception {
		Assembly a = run(
				"*=$1000",
				".assert \"fwd\", <lab, 2",
				".assert \"code\", { jmp lab }, { .byte $4c, 2, $10 }",
				".assert \"code bad\", { lda #1 }, { lda #2 }",
				".asserterror \"unknown\", { jmp nowhere }",
				".asserterror \"error\", { .error \"boom\" }",
				".asserterror \"none\", { nop }",
				".asserterror \"value\", 1 + 1",
				".function f(v) {",
				"  .assert \"in function\", v, lab",
				"  .return 0",
				"}",
				".byte f(lab), <lab",
				".segmentdef S [start=$2000]",
				".segmentdef T [start=$2000]",
				".segment S",
				"  .byte 1",
				".segment T",
				"  .byte 2",
				".assertsegment \"segments\", S, T",
				".segment Default",
				"lab: nop");
		assertEquals(0, a.exitCode, a.output);
		// lab is $1002 after the two bytes of f(lab) and <lab, so <lab = 2 and 4098 = $1002. The
		// code bodies assemble at $2000. Of the nine asserts, code bad, none, value and segments
		// fail.
		assertTrue(a.output.contains("fwd -- OK. | 2\ncode -- OK. | 2000:4c,02,10\n"
				+ "code bad -- FAILED! | 2000:a9,01  -- 2000:a9,02\n"
				+ "unknown -- OK. | Unknown symbol 'nowhere'\nerror -- OK. | boom\nnone -- FAILED!\n"
				+ "value -- ERROR IN ASSERTION!\nin function -- OK. | 4098\nsegments -- FAILED!\n"
				+ "Made 9 asserts (4 failed)"), a.output);

		// Each call of a macro and each loop step asserts on its own copy of the bodies
		a = run(
				"*=$1000",
				".segmentdef S [start=$2000]",
				".macro T(v) {",
				"  .assert \"code \" + v, { lda #v }, { .byte $a9, 2 }",
				"  .asserterror \"err \" + v, { .error \"boom \" + v }",
				"  .asserterror \"expr \" + v, v / \"a\"",
				"  .assertsegment \"seg \" + v, S, S",
				"}",
				"T(1)",
				"T(2)");
		// In T(1) the body gives a9 01 and fails, while T(2) matches a9 02.
		assertTrue(a.output.contains("code 1 -- FAILED! | 2000:a9,01  -- 2000:a9,02\nerr 1 -- OK. | boom 1\n"
				+ "expr 1 -- OK. | Can't get a double representation from a value of type String\nseg 1 -- OK.\n"
				+ "code 2 -- OK. | 2000:a9,02\nerr 2 -- OK. | boom 2\n"), a.output);

		// The code after an error assert is back out of the pseudo pc of its body
		a = run("*=$1000", ".asserterror \"pseudo\", { .pseudopc $2000 { .error \"e\" } }", "lab: .byte <lab, >lab");
		// The error body adds no bytes to the program: lab is $1000, and <lab, >lab give 00 10.
		assertEquals("00 10 00 10", a.prg());
	}
}
