package garnemex.state.c64output;

/**
 * The kinds of output file. A prg starts with its two byte load address, a bin holds only the
 * bytes. The constant names are what `.file [type="..."]` accepts.
 */
public enum C64FileType {
	prg,
	bin
}
