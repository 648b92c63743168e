/*
 * A stretch of source text: the file it lies in and its first and last position. Lines and
 * columns count from 1. An end-of-file range marks the position just past the last character.
 */
package garnemex.parsing.sourcelocation;

import garnemex.plugins.interf.general.ISourceRange;

public class SourceRange implements ISourceRange {
	private final String fileName;
	private final int startLineNo;
	private final int startLinePos;
	private final int endLineNo;
	private final int endLinePos;
	private final boolean isEof;

	public SourceRange(String fileName, int startLineNo, int startLinePos, int endLineNo, int endLinePos, boolean isEof) {
		this.fileName = fileName;
		this.startLineNo = startLineNo;
		this.startLinePos = startLinePos;
		this.endLineNo = endLineNo;
		this.endLinePos = endLinePos;
		this.isEof = isEof;
	}

	/**
	 * Spans from the start of the first range to the end of the last one.
	 */
	public SourceRange(SourceRange first, SourceRange last) {
		this(first.fileName, first.startLineNo, first.startLinePos, last.endLineNo, last.endLinePos, last.isEof);
	}

	public String getFileName() {
		return fileName;
	}

	public int getStartLineNo() {
		return startLineNo;
	}

	public int getStartLinePos() {
		return startLinePos;
	}

	public int getEndLineNo() {
		return endLineNo;
	}

	public int getEndLinePos() {
		return endLinePos;
	}

	public boolean isEof() {
		return isEof;
	}

	@Override
	public String toString() {
		return "(" + fileName + " " + startLineNo + ":" + startLinePos + ")";
	}
}
