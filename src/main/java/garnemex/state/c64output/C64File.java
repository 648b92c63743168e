/*
 * Describes one output file: its name, the segment whose bytes it holds, its type (prg unless
 * set), whether it is the default output, and whether each memory block gets a file of its own.
 * Every setter except setFilename returns this, so calls can be chained.
 */
package garnemex.state.c64output;

import garnemex.state.segments.Segment;

public class C64File {
	private boolean isDefaultFile = false;
	private C64FileType type = C64FileType.prg;
	private String filename;
	private boolean mbFiles = false;
	private Segment segment;

	public C64File(String filename,Segment segment) {
		this.filename = filename;
		this.segment = segment;
	}

	public C64File setType(C64FileType type) {
		this.type = type;
		return this;
	}

	public C64File setSegment(Segment segment) {
		this.segment = segment;
		return this;
	}

	public C64File setIsDefaultFile() {
		isDefaultFile = true;
		return this;
	}

	public C64File setMbFiles(boolean mbFiles) {
		this.mbFiles = mbFiles;
		return this;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean isDefaultFile() { return isDefaultFile; }
	public C64FileType getType() { return type; }
	public String getFilename() { return filename; }
	public Segment getSegment() { return segment; }
	public boolean getMbFiles() { return mbFiles; }
}
