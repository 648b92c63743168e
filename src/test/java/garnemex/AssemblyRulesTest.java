/*
 * Assembles small sources through the program's entry point and checks the bytes of main.prg, the
 * exit code and the printed messages. assertOpcodes turns the text opcode tables into one source
 * and one expected byte string, pairing each mnemonic with the operand and operand bytes that
 * MODES gives for its line's mode; the other tests use inline sources and hand-traced bytes. Each
 * prg string compared here starts with 00 10, the load address $1000 with the low byte first.
 */
package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of assembling instructions and data, and the diagnostics, through the program's start.
 */
class AssemblyRulesTest {
	/**
	 * JUnit gives each test method a new directory; all runs in one method share it, and each run
	 * rewrites main.asm.
	 */
	@TempDir
	Path dir;

	private Assembly asm() {
		return new Assembly(dir);
	}

	/** Per addressing mode: the operand written and its bytes. */
	private static final Map<String, String[]> MODES = Map.ofEntries(
			Map.entry("impl", new String[] { "", "" }), Map.entry("imm", new String[] { "#$12", " 12" }),
			Map.entry("zp", new String[] { "$12", " 12" }), Map.entry("zpx", new String[] { "$12,x", " 12" }),
			Map.entry("zpy", new String[] { "$12,y", " 12" }), Map.entry("abs", new String[] { "$1234", " 34 12" }),
			Map.entry("absx", new String[] { "$1234,x", " 34 12" }), Map.entry("absy", new String[] { "$1234,y", " 34 12" }),
			Map.entry("ind", new String[] { "($1234)", " 34 12" }), Map.entry("izx", new String[] { "($12,x)", " 12" }),
			Map.entry("izy", new String[] { "($12),y", " 12" }), Map.entry("rel", new String[] { "*+2", " 00" }),
			Map.entry("izp", new String[] { "($12)", " 12" }), Map.entry("iax", new String[] { "($1234,x)", " 34 12" }),
			Map.entry("zprel", new String[] { "$12,*+3", " 12 00" }));

	/** The documented NMOS 6502 opcodes, a line a mode: the mode, then mnemonic and opcode pairs. */
	private static final String DOCUMENTED = String.join("\n",
			"impl brk 00 php 08 asl 0a clc 18 plp 28 rol 2a sec 38 rti 40 pha 48 lsr 4a cli 58 rts 60 pla 68 ror 6a sei 78"
					+ " dey 88 txa 8a tya 98 txs 9a tay a8 tax aa clv b8 tsx ba iny c8 dex ca cld d8 inx e8 nop ea sed f8",
			"imm ora 09 and 29 eor 49 adc 69 ldy a0 ldx a2 lda a9 cpy c0 cmp c9 cpx e0 sbc e9",
			"zp ora 05 asl 06 bit 24 and 25 rol 26 eor 45 lsr 46 adc 65 ror 66 sty 84 sta 85 stx 86 ldy a4 lda a5 ldx a6"
					+ " cpy c4 cmp c5 dec c6 cpx e4 sbc e5 inc e6",
			"zpx ora 15 asl 16 and 35 rol 36 eor 55 lsr 56 adc 75 ror 76 sty 94 sta 95 ldy b4 lda b5 cmp d5 dec d6 sbc f5 inc f6",
			"zpy stx 96 ldx b6",
			"abs ora 0d asl 0e jsr 20 bit 2c and 2d rol 2e jmp 4c eor 4d lsr 4e adc 6d ror 6e sty 8c sta 8d stx 8e ldy ac"
					+ " lda ad ldx ae cpy cc cmp cd dec ce cpx ec sbc ed inc ee",
			"absx ora 1d asl 1e and 3d rol 3e eor 5d lsr 5e adc 7d ror 7e sta 9d ldy bc lda bd cmp dd dec de sbc fd inc fe",
			"absy ora 19 and 39 eor 59 adc 79 sta 99 lda b9 ldx be cmp d9 sbc f9",
			"ind jmp 6c",
			"izx ora 01 and 21 eor 41 adc 61 sta 81 lda a1 cmp c1 sbc e1",
			"izy ora 11 and 31 eor 51 adc 71 sta 91 lda b1 cmp d1 sbc f1",
			"rel bpl 10 bmi 30 bvc 50 bvs 70 bcc 90 bcs b0 bne d0 beq f0");

	/**
	 * Mnemonics that share an opcode, such as jam, kil and hlt for 02 or sax and aax for 87, are
	 * aliases; each one is assembled on its own line and must give the same byte.
	 */
	private static final String UNDOCUMENTED = String.join("\n",
			"impl jam 02 kil 02 hlt 02",
			"imm anc 0b anc2 2b alr 4b asr 4b arr 6b nop 80 xaa 8b ane 8b lax ab axs cb sbx cb sbc2 eb",
			"zp nop 04 slo 07 aso 07 rla 27 sre 47 lse 47 rra 67 sax 87 aax 87 lax a7 dcp c7 dcm c7 isc e7 isb e7 ins e7",
			"zpx nop 14 slo 17 rla 37 sre 57 rra 77 dcp d7 isc f7",
			"zpy sax 97 lax b7",
			"abs nop 0c slo 0f rla 2f sre 4f rra 6f sax 8f lax af dcp cf isc ef",
			"absx nop 1c slo 1f rla 3f sre 5f rra 7f shy 9c dcp df isc ff",
			"absy slo 1b rla 3b sre 5b rra 7b tas 9b shx 9e ahx 9f sha 9f las bb lax bf dcp db isc fb",
			"izx slo 03 rla 23 sre 43 rra 63 sax 83 lax a3 dcp c3 isc e3",
			"izy slo 13 rla 33 sre 53 rra 73 ahx 93 lax b3 dcp d3 isc f3");

	/**
	 * Some of these opcodes mean something else in the undocumented table (04, 0c and 80 are nop
	 * forms there, cb is axs), so this table is only combined with the documented one under .cpu
	 * _65c02.
	 */
	private static final String CMOS = String.join("\n",
			"impl phy 5a ply 7a ina 1a inc 1a dea 3a dec 3a wai cb phx da stp db plx fa",
			"imm bit 89",
			"zp tsb 04 trb 14 stz 64 rmb0 07 rmb3 37 rmb7 77 smb0 87 smb5 d7 smb7 f7",
			"zpx bit 34 stz 74",
			"abs tsb 0c trb 1c stz 9c",
			"absx bit 3c stz 9e",
			"izp ora 12 and 32 eor 52 adc 72 sta 92 lda b2 cmp d2 sbc f2",
			"iax jmp 7c",
			"rel bra 80",
			"zprel bbr0 0f bbr5 5f bbr7 7f bbs0 8f bbs2 af bbs7 ff");

	/**
	 * Assembles one instruction a table entry at $1000 and compares all the bytes at once.
	 */
	private void assertOpcodes(String header, String tables, String... options) throws Exception {
		// For example, the line "imm ora 09" adds the source line " ora #$12" and the expected
		// bytes " 09 12"; the words after the mode are read as mnemonic and opcode pairs.
		StringBuilder source = new StringBuilder(header + "\n*=$1000\n");
		StringBuilder expected = new StringBuilder("00 10");
		for (String line : tables.split("\n")) {
			String[] words = line.split(" ");
			String[] mode = MODES.get(words[0]);
			for (int i = 1; i < words.length; i += 2) {
				source.append(' ').append(words[i]).append(' ').append(mode[0]).append('\n');
				expected.append(' ').append(words[i + 1]).append(mode[1]);
			}
		}
		Assembly a = asm().run(source.toString(), options);
		assertEquals(0, a.exitCode, header + " " + String.join(" ", options) + a.output);
		assertEquals(expected.toString(), a.prg(), header + " " + String.join(" ", options));
	}

	@Test
	void opcodeTablesOfTheCpus() throws Exception {
		// Without a .cpu line, both documented and undocumented opcodes assemble; -excludeillegal
		// keeps only the documented ones.
		assertOpcodes("", DOCUMENTED + "\n" + UNDOCUMENTED);
		assertOpcodes("", DOCUMENTED, "-excludeillegal");
		assertOpcodes(".cpu _65c02", DOCUMENTED + "\n" + CMOS);
		// With -dtv, the table also gets bra as 12 and the immediate sac 32 and sir 42.
		assertOpcodes("", DOCUMENTED + "\n" + UNDOCUMENTED + "\nrel bra 12\nimm sac 32 sir 42", "-dtv");

		// Neither the 65C02 nor the documented set has the undocumented opcodes
		assertEquals(1, asm().run(".cpu _6502NoIllegals\n*=$1000\n lax #1\n").exitCode);
		assertEquals(1, asm().run(".cpu _65c02\n*=$1000\n nop $12\n").exitCode);
		Assembly a = asm().run(".cpu z80\n");
		assertTrue(a.output.contains("Error: Invalid cpu name."), a.output);
	}

	@Test
	void addressingModesAndTheirSelection() throws Exception {
		// A known value below $100 takes zeropage, a forward one absolute with a warning, unless
		// absolute is forced; a mode that exists only on the zeropage is taken for a forward value
		Assembly a = asm().run(String.join("\n", "*=$1000",
				" lda $12", " lda $0100", " lda (2+3)*4", " lda later", " lda.a later",
				" stx later,y", " lda (later,x)", " lda (later),y", " jmp (later)", ".label later = $20"));
		assertEquals(0, a.exitCode, a.output);
		// Traced: $12 takes zeropage a5 12, $0100 stays absolute, and (2+3)*4 is the number $14,
		// not an indirect operand. The forward label later gives ad 20 00 with or without .a, but
		// stx later,y gives 96 20 and jmp (later) gives 6c 20 00, because each of those has only
		// one of the two forms.
		assertEquals("00 10 a5 12 ad 00 01 a5 14 ad 20 00 ad 20 00 96 20 a1 20 b1 20 6c 20 00", a.prg());
		assertEquals(1, a.output.split("Warning: Using absolute mode", -1).length - 1, a.output);
		assertTrue(a.output.contains("main.asm 5:2) Warning"), a.output);

		a = asm().run(".cpu _65c02\n*=$1000\n lda (later)\n rmb1 later\n.label later = $30\n");
		// On the 65C02, a forward operand still gets the forms that exist only for zeropage: (zp)
		// indirect b2, and rmb1 17.
		assertEquals("00 10 b2 30 17 30", a.prg(), a.output);

		// The extensions, long and short
		a = asm().run(String.join("\n", "*=$1000",
				" lda.z $0012", " lda.abs $12", " jmp.a $0010", " lda.im $12", " lda.zpx $12", " ldx.zy $12",
				" lda.izx $12", " lda.izy $12", " lda.ax $12", " lda.absy $12", " jmp.ind $1234", " bne.r *"));
		// The extension alone picks the mode of a bare operand: lda.abs $12 gives ad 12 00 and
		// lda.z $0012 gives a5 12. bne.r * branches to itself, so its offset is -2, written fe.
		assertEquals("00 10 a5 12 ad 12 00 4c 10 00 a9 12 b5 12 b6 12 a1 12 b1 12 bd 12 00 b9 12 00 6c 34 12 d0 fe",
				a.prg(), a.output);

		a = asm().run("*=$1000\n lda.foo $12\n");
		assertTrue(a.output.contains("Error: Unknown extension: foo"), a.output);
		a = asm().run("*=$1000\n lda.z $12,y\n");
		assertTrue(a.output.contains("Error: 'lda' does not support mode 'zeropageY'"), a.output);
		a = asm().run("*=$1000\n lda.z #1\n");
		assertTrue(a.output.contains("Error: Cannot force zeropage mode on an argument of type immediate"), a.output);
		a = asm().run("*=$1000\n stx $1234,y\n");
		assertTrue(a.output.contains("Error: invalid adressingmode. 'stx' doesn't support absoluteY mode"), a.output);
	}

	@Test
	void branchesAndLabels() throws Exception {
		Assembly a = asm().run(String.join("\n", "*=$1000",
				"l1: bne l1+129", " beq l1+4-128",
				"!: inx", " bne !-", "!loop: dey", " jmp !+", "!: jmp !loop-", " jmp !loop+", "!loop: rts",
				" lda value: #0", " sta value"));
		assertEquals(0, a.exitCode, a.output);
		// Traced from l1=$1000: bne l1+129 has offset $1081-$1002=127 (7f) and beq l1+4-128 has
		// offset -128 (80), the two ends of the range. !- and !+ take the nearest unnamed label
		// back or ahead, and !loop- and !loop+ the nearest !loop. value: labels the operand byte
		// at $1013, which sta then writes.
		assertEquals("00 10 d0 7f f0 80 e8 d0 fd 88 4c 0b 10 4c 07 10 4c 11 10 60 a9 00 8d 13 10", a.prg());

		a = asm().run("*=$1000\nl1: bne l1+130\n");
		// l1+130 seen from $1002 is an offset of 128, one past the forward limit.
		assertTrue(a.output.contains("Error: relative address is illegal (jump distance is too far: 128)."), a.output);
		// bbs7 is 3 bytes long, so l1+3-129 is offset -129 and fails, while bbr0 at $1003 reaches
		// l1+6+127 with offset exactly 127, so only one error is counted.
		a = asm().run(".cpu _65c02\n*=$1000\nl1: bbs7 $ff,l1+3-129\n bbr0 $12,l1+6+127\n");
		assertEquals(1, a.exitCode);
		assertTrue(a.output.contains("Got 1 error") && a.output.contains("Error: relative address is illegal (jump distance is too far).\n"), a.output);
		a = asm().run("*=$1000\n jmp !+\n");
		assertTrue(a.output.contains("Error: Unknown symbol '!+'"), a.output);
		a = asm().run("*=$1000\na: nop\na: nop\n");
		assertTrue(a.output.contains("Error: The symbol 'a' is already defined"), a.output);
	}

	@Test
	void dataAndMemoryDirectives() throws Exception {
		Assembly a = asm().run(String.join("\n", ".const trail = 20", "*=$1000 \"Main\"",
				".byte 1, -1, 'a'", ".by >$1234", ".word $1234, -2", ".wo fwd", ".dword $12345678", ".dw -1",
				"fwd: .text \"aA@\"", ".encoding \"screencode_upper\"", ".te \"aA\"",
				".encoding \"petscii_mixed\"", ".text \"aA\"", ".byte 'a'",
				".encoding \"petscii_upper\"", ".text \"aA\"", ".encoding \"ascii\"", ".text \"aA\"",
				".fill 3, i*2", ".fillword 2, $1234+i", ".fill 2, [i, 9]", ".fill List().add(5)",
				"tab: .lohifill 2, $1180*i", " lda tab.hi,x",
				"* = $10f0", " nop", ".align $100, trail", "here: .byte <here", ".align $100, 16", "there: .byte <there",
				".pseudopc $4000 {", "p: jmp p", "}", "after: .word after",
				".pc = $c000 \"Buffer\" virtual", "buf: .fill 8, 0", "*=$1110", " lda buf", " lda zpv",
				"*=$02 virtual", ".zp {", "zpv: .byte 0", "}"));
		assertEquals(0, a.exitCode, a.output);
		// fwd lands at $1012, and tab at $102a after 42 bytes; the hi half of .lohifill's 00 80 00
		// 11 is therefore $102c, as bd 2c 10 shows.
		String code = "01 ff 01 12 34 12 fe ff 12 10 78 56 34 12 ff ff ff ff 01 41 00 01 01 41 c1 41 41 41 61 41"
				+ " 00 02 04 34 12 35 12 00 09 01 09 05 00 80 00 11 bd 2c 10";
		// The 49 code bytes end at $1030, and zeros fill the gap up to the nop at $10f0.
		String main = "00 10 " + code + " 00".repeat(0xf0 - 49);
		// After the nop, 15 zeros reach $1100, where here lies, and the second .align leaves there
		// at $1101. jmp $4000 from the .pseudopc block sits at $1102, so after is $1105. The
		// virtual Buffer adds no bytes, and zpv, a forward label inside .zp, still gives zeropage
		// a5 02.
		assertEquals(main + " ea" + " 00".repeat(15) + " 00 01 4c 00 40 05 11" + " 00".repeat(9) + " ad 00 c0 a5 02", a.prg());

		// The trail size, a symbol, is read through the prepass like the page size
		a = asm().run(".const t = 2\n*=$1000\n.align 4, t\n");
		assertEquals(0, a.exitCode, a.output);
		a = asm().run("*=$1000\n.fill fwd, 0\n.label fwd = 2\n");
		assertTrue(a.output.contains("Error: You must be able to determine the size argument en first pass"), a.output);
		a = asm().run(".encoding \"ebcdic\"\n");
		assertTrue(a.output.contains("Error: Unknown encoding: ebcdic"), a.output);
		a = asm().run("*=$1000\n.lohifill 1\n");
		assertEquals(1, a.exitCode);
		// A negative address is reported, where its block was left unfinished
		a = asm().run("*=$1000\n*=fwd\n nop\n.label fwd = -5\n");
		assertTrue(a.output.contains("Error: The memory address can't be negative: -5"), a.output);
	}

	@Test
	void outputOptions() throws Exception {
		String source = "*=$1000\n.byte 1\n*=$1004\n.byte 2\n";
		// The gap from $1001 to $1003 is filled with zeros, or with the -fillbyte value.
		assertEquals("00 10 01 00 00 00 02", asm().run(source).prg());
		Assembly a = asm().run(source, "-fillbyte", "255");
		assertEquals("00 10 01 ff ff ff 02", a.prg());
		// -binfile drops the two load address bytes, and -odir writes into the given folder.
		a = asm().run(source, "-binfile", "-fillbyte", "7", "-odir", dir.resolve("out").toString());
		assertEquals("01 07 07 07 02", Assembly.hex(a.bytes("out/main.bin")));
		a = asm().run(source, "-o", "other.prg");
		assertTrue(Files.exists(dir.resolve("other.prg")));
		// 4099 is $1003, so the block at $1004 falls outside the segment.
		a = asm().run(source, "-maxaddr", "4099");
		assertTrue(a.output.contains("(1004-1004) is out of segment bounds (0000-1003)"), a.output);
		assertEquals(1, a.exitCode);
	}

	@Test
	void diagnostics() throws Exception {
		// An error in a macro and in functions shows where they were called from
		Assembly a = asm().run(String.join("\n", "*=$1000", ".macro m() {", "  bne far", "}", " m()",
				".fill 200, 0", "far: rts"));
		// The bne at $1000 aims at far = $1002+200, an offset of 200; the mark stands under column
		// 7, the f of far in the macro body, and the call line follows.
		assertTrue(a.output.contains("  bne far\n      ^\n\nError: relative address is illegal (jump distance is too far: 200).\n"
				+ "at (" + dir.resolve("main.asm") + " 3:7)\ncalled at (" + dir.resolve("main.asm") + " 5:2)\n"), a.output);
		a = asm().run(".function f(a) { .return g(a) }\n.function g(b) { .error \"bad \" + b }\n*=$1000\n.byte f(3)\n");
		// The locations run from the inside out: the .error in g at 2:18, the call g(a) in f at
		// 1:26, then f(3) at 4:7.
		assertTrue(a.output.contains("Error: bad 3\nat (" + dir.resolve("main.asm") + " 2:18)\ncalled at ("
				+ dir.resolve("main.asm") + " 1:26)\ncalled at (" + dir.resolve("main.asm") + " 4:7)\n"), a.output);

		// At most five errors are printed; the count tells them all
		StringBuilder source = new StringBuilder("*=$1000\n");
		for (int i = 0; i < 7; i++)
			source.append(" lda undefined").append(i).append('\n');
		a = asm().run(source.toString());
		assertEquals(1, a.exitCode);
		assertTrue(a.output.contains("Got 7 errors while assembling"), a.output);
		// Only undefined0 to undefined4 are printed, and undefined5 is not reported by name.
		assertTrue(a.output.contains("undefined4") && !a.output.contains("'undefined5'"), a.output);

		// Tabs are shown as one space, so the mark stays under the column
		a = asm().run("*=$1000\n\tlda\tnowhere\n");
		// Both tabs become single spaces, so nowhere starts at column 6 and the mark has five
		// spaces before it.
		assertTrue(a.output.contains(" lda nowhere\n     ^\n"), a.output);
	}
}
