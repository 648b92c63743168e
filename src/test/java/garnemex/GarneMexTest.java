/*
 * Drives the whole assembler once per feature area: each test writes a source, sometimes beside
 * extra files, runs it through Assembly with command-line options, and checks the exit code, the
 * console output and the bytes or text of files written into a JUnit temporary directory. prg() is
 * compared with hex strings whose first two bytes are the little-endian load address, so "00 10"
 * means $1000. Most checks pass a.output as the failure message, so a broken expectation shows
 * what the assembler printed.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * One test a job of the program, each through its start on a small source.
 */
class GarneMexTest {
	/**
	 * JUnit gives every test method a new directory, and asm() roots each Assembly there, so
	 * sources, imports and outputs of one test never reach another.
	 */
	@TempDir
	Path dir;

	private Assembly asm() {
		return new Assembly(dir);
	}

	@Test
	void assemblesProgram() throws Exception {
		Assembly a = asm().run(String.join("\n",
				"*=$1000 \"Code\"",
				"start:	lda.z $10",
				"	lda $1234,x",
				"	jmp.abs start",
				"	lax $10",
				"!:	dex",
				"	bne !-",
				"	.byte 1, <start",
				"	.word $1234",
				"	.dword $12345678",
				"	.text \"ab\"",
				"	.fill 3, i*2",
				"	.align 4",
				"	.pseudopc $2000 {",
				"pp:	jmp pp",
				"	}",
				".pc = $1030",
				"	.lohifill 2, $1234+i"));
		assertEquals(0, a.exitCode, a.output);
		// Trace of the layout: the code runs from $1000 to $1014 and the text gives 01 02. .fill
		// 3, i*2 gives 00 02 04 at $1017-$1019, and .align 4 pads $101a-$101b with two zeros. The
		// pseudopc jump assembles at $101c but targets $2000. .pc = $1030 fills the 17 bytes
		// $101f-$102f with zeros, and .lohifill writes all low bytes (34 35) before all high bytes
		// (12 12).
		assertEquals("00 10 a5 10 bd 34 12 4c 00 10 a7 10 ca d0 fd 01 00 34 12 78 56 34 12 01 02 00 02 04 00 00 4c 00 20"
				+ " 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 34 35 12 12", a.prg());

		// The same lax that assembled above must fail with exit code 1 once -excludeillegal is
		// given.
		a = asm().run("*=$1000\n lax $10\n", "-excludeillegal");
		assertEquals(1, a.exitCode);
		// -o renames the main output. With .cpu _65c02, bra * branches to itself with offset fe
		// (-2), and stz assembles.
		a = asm().run(".cpu _65c02\n*=$1000\n bra *\n stz $10\n", "-o", "c02.prg");
		assertEquals("00 10 80 fe 64 10", Assembly.hex(a.bytes("c02.prg")));
		// -binfile drops the load address and -odir moves the output, so out/main.bin holds only
		// the two bytes of sac #$12.
		a = asm().run("*=$1000\n sac #$12\n", "-dtv", "-odir", dir.resolve("out").toString(), "-binfile", "-fillbyte", "255");
		assertEquals("32 12", Assembly.hex(a.bytes("out/main.bin")));
	}

	@Test
	void runsScripts() throws Exception {
		Assembly a = asm().run(String.join("\n",
				".var a = 10",
				".const b = a * 2 + 1",
				".eval a += 3",
				".eval a++",
				".var l = List().add(1, 2, 3)",
				".var h = Hashtable().put(\"k\", 5)",
				".struct Point {x, y}",
				".var p = Point(1, 2)",
				".var f = x => x * 3",
				".var squares = [x * x foreach x in l]",
				".enum {RED, GREEN = 7, BLUE}",
				".label lab = $1234",
				"*=$1000",
				".byte a, b, l.get(2), h.get(\"k\"), p.y, f.call(2), squares.get(2), BLUE, >lab, 'a', floor(2.7), LDA_IMMEDIATE",
				".print \"s=\" + \"ab\".toUpperCase() + toHexString(255) + _args.get(\"x\")",
				".printnow true && !false"), ":x=\"A B\"");
		assertEquals(0, a.exitCode, a.output);
		// b is fixed from a's first value, 10 * 2 + 1 = 21 = $15, while a ends at 10 + 3 + 1 = 14
		// = $0e. The list, hashtable, struct, lambda and comprehension give 03, 05, 02, 2 * 3 = 06
		// and 3 * 3 = 09.
		assertEquals("00 10 0e 15 03 05 02 06 09 01 12 01 02 a9", a.prg());
		// _args holds the :x="A B" command-line argument, so the printed text ends in A B after
		// toHexString(255) = ff.
		assertTrue(a.output.contains("s=ABffA B"), a.output);
		assertTrue(a.output.contains("true"), a.output);
	}

	@Test
	void runsControlFlowAndReuse() throws Exception {
		Assembly a = asm().run(String.join("\n",
				"*=$1000",
				".if (1 > 2) { .byte 1 } else { .byte 2 }",
				".for (var i = 0; i < 2; i++) .byte i",
				".foreach (v in List().add(7, 8)) { .byte v }",
				".var w = 0",
				".while (w < 2) { .byte $ff; .eval w++ }",
				"{ .var inner = 5; .byte inner }",
				".function double(x) { .return x * 2 }",
				".byte double(4)",
				".define D { .var D = List().add(1, 2) }",
				".byte D.get(1)",
				".macro setColor(c) { lda #c }",
				"setColor(5)",
				".pseudocommand mov src : dst { lda src; sta dst }",
				"mov #1 : $0400",
				".namespace ns { nlab: .byte $aa }",
				".byte <ns.nlab",
				".easteregg"));
		assertEquals(0, a.exitCode, a.output);
		// Each construct adds its bytes in order from $1000, so the namespace's nlab lands at
		// $1011, right after mov's sta $0400, and <ns.nlab gives 11. .easteregg adds no bytes.
		assertEquals("00 10 02 00 01 07 08 ff ff 05 08 02 a9 05 a9 01 8d 00 04 aa 11", a.prg());
	}

	@Test
	void preprocesses() throws Exception {
		// part.asm carries #importonce, so its second #import is skipped. libpart.asm is found
		// only through -libdir.
		Assembly a = asm().file("inc/part.asm", "#importonce\n.byte $11\n").file("lib/libpart.asm", ".byte $22\n");
		a.run(String.join("\n",
				"*=$1000",
				"#define A",
				"#if A",
				".byte 1",
				"#elif B",
				".byte 2",
				"#else",
				".byte 3",
				"#endif",
				"#undef A",
				"#if EXT && !A",
				".byte 6",
				"#endif",
				"#import \"inc/part.asm\"",
				"#import \"inc/part.asm\"",
				"#importif EXT \"libpart.asm\"",
				"#importif !EXT \"libpart.asm\""), "-define", "EXT", "-libdir", dir.resolve("lib").toString());
		assertEquals(0, a.exitCode, a.output);
		// 01 comes from A being defined, and 06 from EXT given by -define after #undef A. 11 comes
		// from a single import of part.asm, and 22 from the #importif whose condition holds.
		assertEquals("00 10 01 06 11 22", a.prg());
	}

	@Test
	void importsFiles() throws Exception {
		Assembly a = asm().file("inc/src.asm", ".importonce\n.byte $77\n").file("inc/other.asm", ".byte $88\n").file("inc/repl.asm", ".byte $99\n")
				.file("data.bin", "ABC".getBytes()).file("data.c64", new byte[] { 0, 0x20, 'X' }).file("text.txt", "hi");
		a.run(String.join("\n",
				"*=$1000",
				".import source \"inc/src.asm\"",
				".import source \"inc/src.asm\"",
				".import source \"inc/other.asm\"",
				".import binary \"data.bin\"",
				".import c64 \"data.c64\"",
				".import text \"text.txt\"",
				".var bin = LoadBinary(\"data.bin\")",
				".byte bin.get(1), bin.getSize()"),
				"-replacefile", dir.resolve("inc/other.asm").toString(), dir.resolve("inc/repl.asm").toString());
		assertEquals(0, a.exitCode, a.output);
		// 77 appears once because of .importonce, and 99 replaces other.asm through -replacefile.
		// The c64 import skips the first two bytes of data.c64 and keeps 58, and the text import
		// gives 08 09 for "hi". LoadBinary gives bin.get(1) = $42 and a size of 3.
		assertEquals("00 10 77 99 41 42 43 58 08 09 42 03", a.prg());
	}

	@Test
	void outputsSegmentsAndFiles() throws Exception {
		Assembly a = asm().run(String.join("\n",
				".segmentdef Code [start=$1000]",
				".segmentdef Data [start=$2000]",
				".segment Code",
				"	lda #1",
				".segment Data",
				"	.byte 9",
				".segment Code",
				"	rts",
				".file [name=\"code.prg\", segments=\"Code\"]",
				".segmentout [segments=\"Data\"]",
				".memblock \"extra\"",
				"	.byte 5"), "-showmem");
		assertEquals(0, a.exitCode, a.output);
		// code.prg holds Code's a9 01 60, then Data's 09 where .segmentout placed it inside Code,
		// then the memblock's 05.
		assertEquals("00 10 a9 01 60 09 05", Assembly.hex(a.bytes("code.prg")));
		// -showmem lists each memory block of a segment with its range. The memblock follows
		// Code's four bytes, at $1004.
		assertTrue(a.output.contains("Code-segment:\n  1000-1003 Code\n  1004-1004 extra"), a.output);

		// -mbfiles writes each named memory block to its own file, named from the -o base name and
		// the block name.
		a = asm().run("*=$1000 \"one\"\n.byte 1\n*=$1010 \"two\"\n.byte 2\n", "-mbfiles", "-o", "mb.prg");
		assertEquals("00 10 01", Assembly.hex(a.bytes("mb_one.prg")));
		assertEquals("10 10 02", Assembly.hex(a.bytes("mb_two.prg")));

		// -nooutput assembles with exit code 0 but writes no file.
		a = asm().run("*=$1000\n.byte 1\n", "-nooutput", "-o", "none.prg");
		assertEquals(0, a.exitCode);
		assertFalse(Files.exists(dir.resolve("none.prg")));

		// A .file name that leads out of -odir is refused with exit code 1 unless -afo is given,
		// as the next run shows.
		a = asm().run(".file [name=\"../outside.prg\", segments=\"Default\"]\n*=$1000\n.byte 1\n", "-odir", dir.resolve("out").toString());
		assertEquals(1, a.exitCode, a.output);
		a = asm().run(".file [name=\"../outside.prg\", segments=\"Default\"]\n*=$1000\n.byte 1\n", "-odir", dir.resolve("out").toString(), "-afo");
		assertEquals("00 10 01", Assembly.hex(a.bytes("outside.prg")));
	}

	@Test
	void writesDiskImage() throws Exception {
		Assembly a = asm().run(String.join("\n",
				".disk [filename=\"test.d64\", name=\"MY DISK\", id=\"01\"] {",
				"	[name=\"PROG\", type=\"prg\", segments=\"Code\"],",
				"	[name=\"DATA\", type=\"seq\", segments=\"Code\"]",
				"}",
				".segmentdef Code [start=$0801]",
				".segment Code",
				"	.byte 1, 2, 3"));
		assertEquals(0, a.exitCode, a.output);
		byte[] d64 = a.bytes("test.d64");
		// 174848 = 683 * 256 bytes. The BAM sector starts at 357 * 256 because tracks 1 to 17 hold
		// 21 sectors each, and the first directory sector follows it.
		assertEquals(174848, d64.length);
		int bam = 357 * 256;
		assertEquals("MY DISK", new String(d64, bam + 0x90, 7, StandardCharsets.ISO_8859_1));
		int entries = bam + 256;
		// Directory entries are 32 bytes each, with the type byte at offset 2 and the name at
		// offset 5. The prg file is expected as 0x82 and the seq file as 0x81.
		assertEquals(0x82, d64[entries + 2] & 0xff);
		assertEquals("PROG", new String(d64, entries + 5, 4, StandardCharsets.ISO_8859_1));
		assertEquals(0x81, d64[entries + 32 + 2] & 0xff);
		assertEquals("DATA", new String(d64, entries + 32 + 5, 4, StandardCharsets.ISO_8859_1));
	}

	@Test
	void modifies() throws Exception {
		Assembly a = asm().run(String.join("\n",
				".plugin \"garnemex.testplugins.TestModifier\"",
				".segmentdef Code [start=$0810, modify=\"BasicUpstart\", _start=$0810]",
				".segment Code",
				"	.modify Xor($ff) { .byte 1, 2 }",
				".segmentmodifier Add(_val) {",
				"	.var blk = segment.flattenBlocks()",
				"	*= blk.start",
				"	.for (var i = 0; i < blk.bytes.size(); i++) .byte blk.bytes.get(i) + _val",
				"}",
				".segmentdef Enc [start=$2000, modify=\"Add\", _val=1]",
				".segment Enc",
				"	.byte 1, 2",
				".file [name=\"code.prg\", segments=\"Code\"]",
				".file [name=\"enc.prg\", segments=\"Enc\"]"));
		assertEquals(0, a.exitCode, a.output);
		// code.prg starts at $0801 with a line whose ASCII digits 32 30 36 34 spell 2064 = $0810.
		// It is padded up to $0810, where the Xor($ff) block gives 1 ^ $ff = fe and 2 ^ $ff = fd.
		assertEquals("01 08 0b 08 0a 00 9e 32 30 36 34 00 00 00 00 00 00 fe fd", Assembly.hex(a.bytes("code.prg")));
		// The script modifier Add rewrites Enc's block at its own start with each byte plus _val =
		// 1.
		assertEquals("00 20 02 03", Assembly.hex(a.bytes("enc.prg")));
	}

	@Test
	void reportsAssertions() throws Exception {
		Assembly a = asm().run(String.join("\n",
				"*=$1000",
				".assert \"add\", 2 + 2, 4",
				".assert \"bad\", 2 + 2, 5",
				".assert \"code\", { lda #1 }, { .byte $a9, 1 }",
				".asserterror \"err\", 1 / \"a\"",
				".segmentdef S [start=$2000]",
				".segment S",
				"	.byte 1",
				".segmentdef T [start=$2000]",
				".segment T",
				"	.byte 1",
				".assertsegment \"same\", S, T"));
		assertEquals(0, a.exitCode, a.output);
		assertTrue(a.output.contains("add -- OK. | 4\nbad -- FAILED! | 4  -- 5\ncode -- OK. | "), a.output);
		assertTrue(a.output.contains("err -- OK. | Can't get a double representation"), a.output);
		// Five asserts run and only "bad" fails. "err" passes because 1 / "a" raises an error, and
		// the error's message is shown.
		assertTrue(a.output.contains("same -- OK.\nMade 5 asserts (1 failed)"), a.output);
	}

	@Test
	void writesDebugOutputs() throws Exception {
		// Asks for every debug output in one run: symbol files in -symbolfiledir, the .vs label
		// file, a byte dump, the .dbg file and an assemble info file.
		Assembly a = asm().run(String.join("\n",
				"*=$1000",
				"start:	lda #1",
				".break",
				"loop:	jmp loop",
				".watch $0400, $0410, \"store\"",
				".namespace ns { inner: nop }"),
				"-symbolfile", "-symbolfiledir", dir.resolve("sym").toString(), "-vicesymbols", "-bytedumpfile", "dump.txt",
				"-debugdump", "-asminfo", "errors,version", "-asminfofile", dir.resolve("info.txt").toString());
		assertEquals(0, a.exitCode, a.output);
		// inner is at $1005 because lda #1 and jmp loop take five bytes. The namespace's labels
		// are written inside a .namespace block.
		assertEquals(".namespace ns {\n  .label inner=$1005\n}\n.label loop=$1002\n.label start=$1000\n", a.text("sym/main.sym"));
		// .break stands before loop, so it marks $1002.
		assertEquals("al c: 1000 .start\nal c: 1002 .loop\nal c: 1005 .inner\nbreak 1002 \nwatch store 400 410 \n", a.text("main.vs"));
		assertTrue(a.text("dump.txt").contains("1002: 4c 02 10  - ("), a.text("dump.txt"));
		assertTrue(a.text("main.dbg").contains("$1002,$1004,0,4,7,4,14"), a.text("main.dbg"));
		// version comes before errors even though -asminfo names errors first.
		assertTrue(a.text("info.txt").startsWith("[version]\n6.0.0-Preview.8\n[errors]\n"), a.text("info.txt"));

		// -asminfotostdout prints the sections between start and end markers in the console
		// output.
		a = asm().run("*=$1000\nnop\n", "-asminfo", "version", "-asminfotostdout");
		assertTrue(a.output.contains("### ASMINFO START ###\n[version]\n6.0.0-Preview.8\n### ASMINFO END ###"), a.output);
	}

	@Test
	void reportsDiagnostics() throws Exception {
		Assembly a = asm().run("*=$1000\n  lda #1\n  jmp nowhere\n");
		assertEquals(1, a.exitCode);
		assertTrue(a.output.contains("  jmp nowhere\n      ^\n\nError: Unknown symbol 'nowhere'\nat ("), a.output);
		assertTrue(a.output.contains("main.asm 3:7)"), a.output);

		// lda later is sized before later is known, so it takes absolute mode. later turns out to
		// be $0010, so a warning reports the zeropage argument, and -warningsoff silences it.
		String warning = "*=$1000\n  lda later\n*=$0010\nlater: nop\n";
		a = asm().run(warning);
		assertEquals(0, a.exitCode);
		assertTrue(a.output.contains("Warning: Using absolute mode for zeropage argument"), a.output);
		a = asm().run(warning, "-warningsoff");
		assertFalse(a.output.contains("Warning"), a.output);
	}

	@Test
	void registersPlugins() throws Exception {
		// A .plugin directive loads the macro class by name. The -cfgfile run below loads the same
		// class from a config file.
		Assembly a = asm().run(".plugin \"garnemex.testplugins.TestMacro\"\n*=$1000\nTwoBytes(1, 2)\n");
		assertEquals(0, a.exitCode, a.output);
		assertEquals("00 10 01 03", a.prg());

		a = asm().file("plugins.cfg", "// test plug-ins\ngarnemex.testplugins.TestMacro\n")
				.run("*=$1000\nTwoBytes(4, 5)\n", "-cfgfile", dir.resolve("plugins.cfg").toString());
		assertEquals("00 10 04 06", a.prg());
		// The auto-include file of a .plugin archive is read before the source
		a = asm().run(".plugin \"garnemex.testplugins.TestArchive\"\n*=$1000\nAuto(4)\n");
		assertEquals("00 10 05", a.prg());
	}

	@Test
	void runsAndLogs() throws Exception {
		Assembly a = asm().run("*=$1000\nnop\n", "-execute", "echo run", "-executelog", dir.resolve("exec.log").toString(),
				"-log", dir.resolve("my.log").toString(), "-time", "-displaylibraries", "-debug");
		assertEquals(0, a.exitCode, a.output);
		// -execute runs the command with the output file name appended, so echo writes "run
		// main.prg" to the -executelog file. The -log file records the command it ran.
		assertEquals("run main.prg\n", a.text("exec.log"));
		assertTrue(a.text("my.log").contains("Executing echo run main.prg"), a.text("my.log"));
		assertTrue(a.output.contains("Parsing="), a.output);
		assertTrue(a.output.contains("MathLibrary:\n  PI"), a.output);
		// -debug prints the timers; an exception while assembling is reported, its trace only with -debug
		assertTrue(asm().run("nop\n", "-debug").output.contains("Passes="));
		// Xor() without its argument makes the plug-in throw. The message is shown with exit code
		// 1, and the plug-in's stack frame appears only with -debug.
		String crash = ".plugin \"garnemex.testplugins.TestModifier\"\n.modify Xor() { .byte 1 }\n";
		a = asm().run(crash);
		assertEquals(1, a.exitCode);
		assertTrue(a.output.contains("Index 0 out of bounds") && !a.output.contains("TestModifier.execute"), a.output);
		assertTrue(asm().run(crash, "-debug").output.contains("at garnemex.testplugins.TestModifier.execute"));

		// -silentmode prints nothing at all.
		a = asm().run("*=$1000\nnop\n", "-silentmode");
		assertEquals("", a.output);
		// With -noeval the unknown symbol raises no error, and no noeval.prg is written.
		a = asm().run("*=$1000\njmp nowhere\n", "-noeval", "-o", "noeval.prg");
		assertEquals(0, a.exitCode, a.output);
		assertFalse(Files.exists(dir.resolve("noeval.prg")));
	}

	@Test
	void loadsAndLexesThroughTheToolbox() {
		EvaluationState state = new EvaluationState();
		// Loading from a stream lexes the two lines into a list of two nodes. Loading a missing
		// path returns null and leaves its error in the state's diagnostic manager.
		AsmNode node = AssemblerToolbox.loadAndLexOrError(new ByteArrayInputStream("lda #1\nnop\n".getBytes()), "x.asm", state, null);
		assertEquals("AsmNodeList(2 nodes)", node.toString());
		assertEquals(null, AssemblerToolbox.loadAndLexOrError(dir.resolve("missing.asm").toString(), state, null));
		assertEquals("Couldn't load file: " + dir.resolve("missing.asm"), state.diagnosticMgr.getErrors().get(0).getMessage());
	}
}
