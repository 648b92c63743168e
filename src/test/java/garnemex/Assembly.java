package garnemex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the program's start on sources written into a temporary folder, and reads what it wrote.
 */
class Assembly {
	final Path dir;
	int exitCode;
	String output;

	Assembly(Path dir) {
		this.dir = dir;
	}

	Assembly file(String name, String text) throws IOException {
		Path path = dir.resolve(name);
		Files.createDirectories(path.getParent());
		Files.writeString(path, text);
		return this;
	}

	Assembly file(String name, byte[] bytes) throws IOException {
		Files.write(dir.resolve(name), bytes);
		return this;
	}

	/**
	 * Writes the source as main.asm and assembles it with the given options.
	 */
	Assembly run(String source, String... options) throws IOException {
		file("main.asm", source);
		List<String> args = new ArrayList<>(Arrays.asList(options));
		args.add(dir.resolve("main.asm").toString());
		PrintStream orgOut = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
		try {
			exitCode = GarneMex.assemble(args.toArray(new String[0]));
		} finally {
			System.setOut(orgOut);
		}
		output = captured.toString(StandardCharsets.UTF_8);
		return this;
	}

	byte[] bytes(String name) throws IOException {
		return Files.readAllBytes(dir.resolve(name));
	}

	String text(String name) throws IOException {
		return Files.readString(dir.resolve(name));
	}

	/**
	 * The bytes of main.prg as "xx xx ..." in hex, load address first.
	 */
	String prg() throws IOException {
		return hex(bytes("main.prg"));
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
