/*
 * Checks edge rules of the outputs through full runs: how nested, library and guarded imports
 * resolve their paths, and how circular imports fail. It also checks the exact sector layout of
 * disk images, the content of debug and info files, how each kind of plug-in is loaded or refused,
 * and how the running options execute, log and stay silent. sector turns a track and sector into a
 * byte offset in the image, so the disk checks can read the BAM, directory entries and file
 * sectors directly.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of imports, disk images, debug outputs, plug-ins and the running options, through the
 * program's start.
 */
class OutputRulesTest {
	@TempDir
	Path dir;

	private Assembly asm() {
		return new Assembly(dir);
	}

	@Test
	void importsNestedAndGuardedFiles() throws Exception {
		// a.asm imports deeper/b.asm, and b.asm imports ../data.bin, each relative to its own
		// file, so both paths resolve from sub/ and not from the main source's directory.
		Assembly a = asm().file("sub/a.asm", ".importonce\n.byte $aa\n.import source \"deeper/b.asm\"\n")
				.file("sub/deeper/b.asm", ".byte $bb\n.import binary \"../data.bin\", 1, 2\n")
				.file("lib/l.asm", ".byte $cc\n.import source \"../sub/deeper/../a.asm\"\n")
				.file("sub/data.bin", "ABCDE".getBytes()).file("t.txt", "hello");
		a.run(String.join("\n",
				"*=$1000",
				".import source \"sub/a.asm\"",
				".import source \"l.asm\"",
				".import c64 \"sub/data.bin\", 1",
				".import text \"t.txt\", 1, 2"), "-libdir", dir.resolve("lib").toString());
		// b.asm's binary import takes 2 bytes from offset 1 of ABCDE, giving 42 43. The c64 import
		// drops the first two bytes, leaving CDE, and offset 1 gives 44 45. The text import takes
		// 2 bytes from offset 1 of hello, e and l, as 05 0c.
		assertEquals(0, a.exitCode, a.output);
		// b.asm's binary is found beside b.asm; a.asm reached again through lib/ by another name is skipped
		assertEquals("00 10 aa bb 42 43 cc 44 45 05 0c", a.prg());

		// Offset 2 plus length 10 runs past the five bytes of t.txt, which is an error with exit
		// code 1.
		a = asm().run("*=$1000\n.import text \"t.txt\", 2, 10\n");
		assertEquals(1, a.exitCode);
		assertTrue(a.output.contains("Error: File is too short for the desired length"), a.output);
		// Import source needs a string literal, so a variable holding the name is refused.
		a = asm().run(".var f = \"t.txt\"\n.import source f\n");
		assertTrue(a.output.contains("Error: Import source must be given a string constant as argument"), a.output);
		a = asm().run(".import source \"missing.asm\"\n");
		assertTrue(a.output.contains("Error: Couldn't load file: missing.asm"), a.output);
		a = asm().run(".import picture \"t.txt\"\n");
		assertTrue(a.output.contains("Error: Invalid argument\nat (") && a.output.contains("main.asm 1:9)"), a.output);
	}

	@Test
	void reportsCircularImportsAtAnImportOfTheCycle() throws Exception {
		// Both the #import and the .import forms are reported when a chain of imports leads back
		// to main.asm.
		Assembly a = asm().file("b.asm", "nop\n#import \"main.asm\"\n").run("*=$1000\n#import \"b.asm\"\n");
		assertEquals(1, a.exitCode, a.output);
		assertTrue(a.output.contains("Error: Circular import of file: "), a.output);
		a = asm().file("d.asm", "nop\n.import source \"main.asm\"\n").run("*=$1000\n.import source \"d.asm\"\n");
		assertEquals(1, a.exitCode, a.output);
		assertTrue(a.output.contains("Error: Circular import of file: "), a.output);
	}

	/**
	 * Tracks are 1-based and sectors 0-based. Tracks 1-17 hold 21 sectors, 18-24 hold 19, 25-30
	 * hold 18 and later tracks 17, so sector(18, 0) = 17 * 21 * 256 = 91392, and sector(18, 1) is
	 * the next 256 bytes.
	 */
	private static int sector(int track, int sector) {
		int[] perTrack = { 21, 19, 18, 17 };
		int linear = 0;
		for (int t = 1; t < track; t++)
			linear += perTrack[t <= 17 ? 0 : t <= 24 ? 1 : t <= 30 ? 2 : 3];
		return (linear + sector) * 256;
	}

	@Test
	void writesDiskImageLayout() throws Exception {
		Assembly a = asm().run(String.join("\n",
				".disk [filename=\"%o.d64\", name=\"GAMES\", id=\"ab\"] {",
				"	[name=\"PROG\", segments=\"Code\"],",
				"	[name=\"SEQ\", type=\"seq<\", segments=\"Code\"],",
				"	[name=\"GONE\", type=\"usr\", hide, segments=\"Code\"],",
				"	[name=\"BIG\", type=\"prg\", noStartAddr, interleave=3, segments=\"Big\"]",
				"}",
				".segmentdef Code [start=$0801]",
				".segmentdef Big [start=$4000]",
				".segment Code",
				"	.byte 1, 2, 3",
				".segment Big",
				"	.fill 300, i"));
		assertEquals(0, a.exitCode, a.output);
		// "%o" in the filename takes the output base name, so the image is main.d64.
		byte[] d64 = a.bytes("main.d64");
		int bam = sector(18, 0), dir = sector(18, 1);
		assertEquals("GAMES", new String(d64, bam + 0x90, 5, StandardCharsets.ISO_8859_1));
		assertEquals("65 66", d64[bam + 0xa2] + " " + d64[bam + 0xa3]);
		// track 1: files at 1:0, 1:10, 1:20 (hidden) and 1:9 + 1:12 (interleave 3) are taken
		assertEquals(16, d64[bam + 4]);
		// "seq<" is expected with type byte 0xc1, where plain seq gave 0x81. The hidden usr file
		// gets no directory entry, so BIG is the third entry, at offset 64.
		assertEquals(0xc1, d64[dir + 32 + 2] & 0xff);
		assertEquals("BIG", new String(d64, dir + 64 + 5, 3, StandardCharsets.ISO_8859_1));
		// BIG starts at track 1, sector 9, and its entry counts 2 sectors: 300 bytes without a
		// load address need 254 + 46.
		assertEquals("1 9 2", d64[dir + 64 + 3] + " " + d64[dir + 64 + 4] + " " + d64[dir + 64 + 0x1e]);
		int big = sector(1, 9);
		// Each sector begins with the next track and sector, here 1:12, three sectors past 1:9 as
		// interleave 3 asks. The data follows from offset 2 as 0, 1 and so on.
		assertEquals("1 12 0 1", d64[big] + " " + d64[big + 1] + " " + d64[big + 2] + " " + d64[big + 3]);
		// The last sector has track 0 and then 47, the index of its last used byte: 46 bytes from
		// offset 2. Data byte 298 sits at offset 2 + 44, and 298 & $ff = 42.
		assertEquals("0 47 42", d64[sector(1, 12)] + " " + d64[sector(1, 12) + 1] + " " + (d64[sector(1, 12) + 2 + 44] & 0xff));
		// SEQ fills only 1:10, ending at offset 4 with its three bytes and no load address, while
		// PROG at 1:0 begins with the load address 01 08.
		assertEquals("0 4 1 8 1", d64[sector(1, 10)] + " " + d64[sector(1, 10) + 1] + " " + d64[sector(1, 0) + 2] + " "
				+ d64[sector(1, 0) + 3] + " " + d64[sector(1, 10) + 2]);

		// Each 50000-byte segment needs 197 sectors as a prg file: 50002 bytes with the load
		// address is 196 * 254 = 49784 plus one more sector.
		String twoBig = String.join("\n",
				".segmentdef A [start=$1000]",
				".segment A",
				"	.fill 50000, 0",
				".segmentdef B [start=$1000]",
				".segment B",
				"	.fill 50000, 1");
		// speeddos gives 40 tracks and 768 sectors. With dontSplitFilesOverDir, B may not run
		// across track 18, so it starts at 19:0.
		a = asm().run(".disk [filename=\"split.d64\", format=\"speeddos\", dontSplitFilesOverDir, interleave=1] "
				+ "{ [name=\"A\", segments=\"A\"], [name=\"B\", segments=\"B\"] }\n" + twoBig);
		assertEquals(0, a.exitCode, a.output);
		d64 = a.bytes("split.d64");
		assertEquals(768 * 256, d64.length);
		assertEquals("19 0", d64[sector(18, 1) + 32 + 3] + " " + d64[sector(18, 1) + 32 + 4]);
		// Without that option, A takes tracks 1 to 9 (189 sectors) and 8 sectors of track 10, so B
		// starts at 10:8.
		a = asm().run(".disk [filename=\"cut.d64\", interleave=1] { [name=\"A\", segments=\"A\"], [name=\"B\", segments=\"B\"] }\n" + twoBig);
		assertEquals("10 8", a.bytes("cut.d64")[sector(18, 1) + 32 + 3] + " " + a.bytes("cut.d64")[sector(18, 1) + 32 + 4]);

		// tracks 36 to 40 of a 40 track image have their BAM entries at 0xac; track 38 is the one in use
		a = asm().run(".disk [filename=\"x40.d64\", format=\"speeddos\"] { [name=\"C\", segments=\"C\"], [name=\"D\", segments=\"C\"], "
				+ "[name=\"E\", segments=\"C\"] }\n.segmentdef C [start=$1000]\n.segment C\n.fill 60000, 2\n");
		// Three 60002-byte files need 237 sectors each (236 * 254 = 59944 plus 58 bytes). Track 36
		// ends up full, track 38 keeps 4 free sectors and track 40 all 17.
		d64 = a.bytes("x40.d64");
		assertEquals("0 4 17", d64[bam + 0xac] + " " + d64[bam + 0xb4] + " " + d64[bam + 0xbc]);
		// 8 files take one directory sector, 144 are the most that 18 directory sectors hold
		String entry = "[name=\"F\", segments=\"Code\"]", code = " }\n.segmentdef Code [start=$1000]\n.segment Code\n.byte 1\n";
		// bam + 18 * 4 is track 18's free count: 19 sectors less the BAM and one directory sector
		// leave 17.
		assertEquals(17, asm().run(".disk [filename=\"dir.d64\"] { " + (entry + ",").repeat(7) + entry + code).bytes("dir.d64")[bam + 18 * 4]);
		a = asm().run(".disk [filename=\"dir.d64\"] { " + (entry + ",").repeat(144) + entry + code);
		assertTrue(a.output.contains("Error: Error while generating 'dir.d64': Too many visible files. Got 145, max is 144."), a.output);

		// Each of these stops with an error: an unknown file type, a negative interleave, a
		// missing filename, an unknown format, and files larger than the disk.
		a = asm().run(".disk [filename=\"x.d64\"] { [name=\"A\", type=\"exe\", segments=\"Code\"] }\n.segmentdef Code [start=$1000]\n");
		assertEquals(1, a.exitCode);
		assertTrue(a.output.contains("Error: Unknown type: exe"), a.output);
		a = asm().run(".disk [filename=\"x.d64\", interleave=-1] { [name=\"A\", segments=\"Code\"] }\n.segmentdef Code [start=$1000]\n");
		assertTrue(a.output.contains("Error: Interleave can't be negative: -1"), a.output);
		a = asm().run(".disk [name=\"N\"] { [name=\"A\", segments=\"Code\"] }\n.segmentdef Code [start=$1000]\n");
		assertTrue(a.output.contains("Error: Paremter 'filename' is missing."), a.output);
		a = asm().run(".disk [filename=\"x.d64\", format=\"amiga\"] { [name=\"A\", segments=\"Code\"] }\n.segmentdef Code [start=$1000]\n");
		assertTrue(a.output.contains("Error: Unknown litteral 'amiga'"), a.output);
		// Four 197-sector files need 788 sectors, more than the 664 of a 35-track image outside
		// track 18.
		a = asm().run(".disk [filename=\"full.d64\"] { [name=\"A\", segments=\"A\"], [name=\"B\", segments=\"B\"], "
				+ "[name=\"C\", segments=\"A\"], [name=\"D\", segments=\"B\"] }\n" + twoBig);
		assertTrue(a.output.contains("Error: Error while generating 'full.d64': Disk is full!"), a.output);
	}

	@Test
	void writesDebugOutputs() throws Exception {
		Assembly a = asm().run("*=$1000\n\tnop\n\tjmp nowhere\n", "-asminfo", "errors,files", "-asminfofile", dir.resolve("info.txt").toString());
		assertEquals(1, a.exitCode);
		// The errors section gives the unknown symbol's position and message, and the files
		// section indexes main.asm as file 0.
		assertEquals("[errors]\nError;3,6,3,12,0;Unknown symbol 'nowhere'\n[files]\n0;" + dir.resolve("main.asm") + "\n", a.text("info.txt"));

		a = asm().run(String.join("\n",
				"*=$1000",
				"sub: { nop",
				"inner: rts }",
				".for (var i = 0; i < 2; i++) { x: nop }",
				".break \"r\"",
				"	nop",
				".watch $d020, , \"store\"",
				".segmentdef Drive [start=$0500, dest=\"8\"]",
				".segment Drive",
				"dl:	nop"),
				"-vicesymbols", "-symbolfile", "-bytedump");
		assertEquals(0, a.exitCode, a.output);
		// Labels inside a .for body get __ and the step index, x__0 and x__1. The segment with
		// dest="8" is listed with 8 in place of c. .break "r" stands before the nop at $1004 and
		// carries its text.
		assertEquals("al 8:  500 .dl\nal c: 1000 .sub\nal c: 1001 .inner\nal c: 1002 .x__0\nal c: 1003 .x__1\n"
				+ "break 1004 r\nwatch store d020 \n", a.text("main.vs"));
		assertTrue(a.text("main.sym").contains(".label sub=$1000 {\n  .label inner=$1001\n}\n"), a.text("main.sym"));
		// -bytedump without a name writes ByteDump.txt, with a header before each segment.
		assertTrue(a.text("ByteDump.txt").contains("******************************* Segment: Drive *******************************\n"
				+ "[Drive]\n0500: ea  - ("), a.text("ByteDump.txt"));

		a = asm().run("nop\n", "-asminfo", "errors,bogus", "-asminfotostdout");
		// An unknown info type is reported first in the output, and the known sections are still
		// written.
		assertTrue(a.output.startsWith("Unknown assemble info type 'bogus'."), a.output);
		assertTrue(a.output.contains("### ASMINFO START ###\n[errors]\n### ASMINFO END ###"), a.output);
	}

	@Test
	void registersEachPluginKind() throws Exception {
		// The config file loads one archive that brings a segment modifier, a disk writer and an
		// auto-include file. A class that can't be found is only reported, and the exit code stays
		// 0.
		Assembly a = asm().file("plugins.cfg", "// archive: segment modifier, disk writer, auto-include file\ngarnemex.testplugins.TestArchive\nno.such.Plugin\n");
		a.run(String.join("\n",
				".segmentdef Code [start=$1000, modify=\"Reverse\", _move=$10]",
				".segment Code",
				"	.byte 1, 2",
				"	Auto(4)",
				".disk listing [filename=\"list.txt\"] { [name=\"ONE\", segments=\"Code\"] }",
				".file [name=\"code.prg\", segments=\"Code\"]"), "-cfgfile", dir.resolve("plugins.cfg").toString());
		assertEquals(0, a.exitCode, a.output);
		assertTrue(a.output.contains("Coundn't find class or create object for pluging: no.such.Plugin"), a.output);
		// Reverse with _move=$10 places the block at $1010 and reverses its bytes 01 02 05, where
		// 05 comes from the auto-included Auto(4).
		assertEquals("10 10 05 02 01", Assembly.hex(a.bytes("code.prg")));
		assertEquals("ONE 1010+3\n", a.text("list.txt"));
		assertTrue(a.output.contains("\nlisted 1 files\n"), a.output);

		// Without _move the segment fails. A class implementing no plug-in interface only gets a
		// message, while a missing class, one that can't be instantiated and a missing config file
		// are errors.
		a = asm().run(".plugin \"garnemex.testplugins.TestArchive\"\n.segmentdef Code [start=$1000, modify=\"Reverse\"]\n.segment Code\nnop\n");
		assertTrue(a.output.contains("Error: Paremter '_move' is missing."), a.output);
		a = asm().run(".plugin \"java.lang.Object\"\n*=$1000\nnop\n");
		assertEquals(0, a.exitCode, a.output);
		assertTrue(a.output.contains("don't implements any plugin interfaces : java.lang.Object"), a.output);
		a = asm().run(".plugin \"no.such.Plugin\"\n");
		assertTrue(a.output.contains("Error: Can't find class for plugin"), a.output);
		a = asm().run(".plugin \"java.lang.Integer\"\n");
		assertTrue(a.output.contains("Error: Plugin found but can't instantiate it"), a.output);
		a = asm().run("nop\n", "-cfgfile", dir.resolve("none.cfg").toString());
		assertTrue(a.output.contains("Error: Can't find config file: "), a.output);

		// A plug-in macro's size is known only when it runs: labels behind it wait for it
		a = asm().run(".plugin \"garnemex.testplugins.TestMacro\"\n*=$1000\nTwoBytes(later, 2)\nTwoBytes(1, 2)\n.label later = 7\n");
		assertEquals("00 10 07 03 01 03", a.prg());
		// Here end lies after the macro, so its position depends on the macro's size, which waits
		// for end; the value can't be resolved.
		a = asm().run(".plugin \"garnemex.testplugins.TestMacro\"\n*=$1000\nTwoBytes(end, 2)\nend: nop\n");
		assertEquals(1, a.exitCode);
		assertTrue(a.output.contains("Error: Value can't be resolved"), a.output);
		// A missing argument makes the plug-in throw, and this is reported as a plug-in macro
		// error.
		a = asm().run(".plugin \"garnemex.testplugins.TestMacro\"\n*=$1000\nTwoBytes(1)\n");
		assertTrue(a.output.contains("Error: Exception while executing plugin macro"), a.output);
	}

	@Test
	void runsAndLogs() throws Exception {
		Path log = dir.resolve("exec.log");
		// -executenoarg runs the command without the file name, in the output directory, so pwd
		// logs the real path of out.
		Assembly a = asm().run("*=$1000\nnop\n", "-executenoarg", "pwd", "-executelog", log.toString(), "-odir", dir.resolve("out").toString());
		assertEquals(0, a.exitCode, a.output);
		assertEquals(dir.resolve("out").toRealPath() + "\n", a.text("exec.log"));
		// A command that can't be started is reported with the command line it tried.
		a = asm().run("*=$1000\nnop\n", "-execute", "no-such-command-here");
		assertTrue(a.output.contains("Couldn't execute 'no-such-command-here main.prg'"), a.output);

		// -silentmode also keeps .print out of both the console and the log file.
		a = asm().run("*=$1000\n.print \"hi\"\n", "-silentmode", "-log", dir.resolve("quiet.log").toString());
		assertEquals("", a.output);
		assertEquals("", a.text("quiet.log"));
		// -noeval still parses, so a syntax error fails the run.
		a = asm().run("lda #(\n", "-noeval");
		assertEquals(1, a.exitCode);
		assertTrue(a.output.contains("Error: Syntax error"), a.output);
		// With two input files, a warning names main.asm as the one not used.
		a = asm().run("nop\n", "other.asm");
		assertTrue(a.output.startsWith("Warning. Already have an inputfile. Won't use '" + dir.resolve("main.asm") + "'"), a.output);
		// -time with -debug prints Total= and the pass timers; without them, no Total= line
		// appears.
		a = asm().run("nop\n", "-debug", "-time");
		assertTrue(a.output.contains("Total=") && a.output.contains("Passes="), a.output);
		assertFalse(asm().run("nop\n").output.contains("Total="));
	}
}
