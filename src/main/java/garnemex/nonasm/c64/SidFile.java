package garnemex.nonasm.c64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * The music data of a PSID/RSID file and the address it loads to. The header fields are big-endian;
 * a load address of 0 in the header means the data itself starts with the address, low byte first.
 */
public class SidFile {
	private static final int POS_DATAOFFSET = 6,
							 POS_LOADADDR = 8;

	private int location;
	private byte[] data;

	public SidFile(byte[] file, SourceRange range) {
		String format = file.length < 4 ? "" : new String(file, 0, 4, StandardCharsets.ISO_8859_1);
		if (!format.equals("PSID") && !format.equals("RSID"))
			throw new AsmErrorException("Unknown sid format : " + format, range);
		int dataOffset = getWord(file, POS_DATAOFFSET);
		location = getWord(file, POS_LOADADDR);
		if (location == 0) {
			// Bytes $00 $10 at the data offset give $1000, and the data starts after them.
			location = (file[dataOffset] & 0xff) | ((file[dataOffset + 1] & 0xff) << 8);
			dataOffset += 2;
		}
		data = Arrays.copyOfRange(file, dataOffset, file.length);
	}

	private static int getWord(byte[] file, int pos) {
		return ((file[pos] & 0xff) << 8) | (file[pos + 1] & 0xff);
	}

	/**
	 * The address the data loads to.
	 */
	public int getLocation() {
		return location;
	}

	/**
	 * The bytes after the header (and after the load address when the data holds it).
	 */
	public byte[] getData() {
		return data;
	}
}
