package garnemex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Faults found while writing an intro-style program (BASIC start, imported macros, tables,
 * segments, symbol files), through the program's start.
 */
class IntroScenarioTest {
	@TempDir
	Path dir;

	@Test
	void symbolFileOfScopedLabelsImportsAgain() throws Exception {
		Assembly a = new Assembly(dir).run("*=$1000\nmain: {\nloop: jmp loop\n}\n", "-symbolfile");
		assertEquals(0, a.exitCode, a.output);
		assertEquals(".label main=$1000 {\n  .label loop=$1000\n}\n", a.text("main.sym").replace("\r\n", "\n"));
		// the label's block stands on the label's own line, as the symbol file writes it; a block
		// in place of the value is still a hashtable
		a.file("part2.asm", String.join("\n", ".import source \"main.sym\"", "*=$2000", " jmp main.loop",
				".label x = $0400 { .label y = $0428 }", " lda x.y", ".label h = {\"a\": 7}.get(\"a\")", ".byte h"));
		a.run(".import source \"part2.asm\"\n");
		assertEquals(0, a.exitCode, a.output);
		assertEquals("00 20 4c 00 10 ad 28 04 07", a.prg());
	}
}
