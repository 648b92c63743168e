/*
 * Calls parseArgs with a fresh KickAssemblerParameters for each case and checks the fields it
 * sets. Options and flags come before or after the input file name. A :name=value argument is
 * stored with surrounding quotes removed, and a :name argument without = throws AsmErrorException.
 */
package garnemex.setup.configuration.parameters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.log.Logger;

class KickAssemblerParametersParserTest {

	private KickAssemblerParameters parse(String... args) {
		KickAssemblerParameters parameters = new KickAssemblerParameters();
		new KickAssemblerParametersParser(new Logger(false)).parseArgs(args, parameters);
		return parameters;
	}

	@Test
	void optionWithValue() {
		KickAssemblerParameters p = parse("-o", "out.prg", "main.asm");
		assertEquals("out.prg", p.outputfile);
		assertEquals("main.asm", p.inputFileName);
	}

	@Test
	void flag() {
		KickAssemblerParameters p = parse("main.asm", "-ShowMem");
		assertTrue(p.showMemoryMap);
		assertEquals("main.asm", p.inputFileName);
	}

	@Test
	void commandLineVariableWithQuotes() {
		// The quotes around A B are dropped, but the space inside is kept.
		KickAssemblerParameters p = parse(":title=\"A B\"", ":pal=1", "main.asm");
		assertEquals("A B", p.cmdLineArguments.get("title"));
		assertEquals("1", p.cmdLineArguments.get("pal"));
	}

	@Test
	void commandLineVariableWithoutEqualsSign() {
		assertThrows(AsmErrorException.class, () -> parse(":pal", "main.asm"));
	}
}
