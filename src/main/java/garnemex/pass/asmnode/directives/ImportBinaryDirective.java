/*
 * Copies raw bytes from a file into the current memory block. The arguments are a filename, an
 * optional offset and an optional length. Prepass checks that there are one to three arguments,
 * and the pass evaluates them, reads the file, advances the memory position and fills a memory
 * entry that is reserved on the first pass and reused afterwards.
 */
package garnemex.pass.asmnode.directives;

import java.io.InputStream;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

public class ImportBinaryDirective extends AsmDirective {

	private boolean isC64File;
	private List<ExprNode> argumentExprs;
	/**
	 * Reserved on the first executePass and refilled on later passes, so the data always lands at
	 * the same slot of the memory block.
	 */
	private SegmentMemoryBlock.Entry memEntry;

	public ImportBinaryDirective(boolean isC64File, List<ExprNode> argumentExprs, SourceRange range) {
		super(range);
		this.isC64File = isC64File;
		this.argumentExprs = argumentExprs;
	}

	@Override
	public Directive copy() {
		// Copies are built without memEntry, so each copy reserves its own entry.
		return new ImportBinaryDirective(isC64File, argumentExprs, range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		if (argumentExprs.size() < 1 || argumentExprs.size() > 3) {
			state.diagnosticMgr.add(new AsmError("Invalid number of arguments.", range));
			return EmptyOutput.instance;
		}
		for (ExprNode expr : argumentExprs) {
			expr.executePrepass(state);
		}
		return this;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		if (memEntry == null) {
			memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
		}
		state.sideeffectMgr.clearFunctionSideOutput();
		Value filenameValue = argumentExprs.get(0).evaluate(state);
		if (filenameValue.isInvalid()) {
			throw new AsmErrorException("Must be able to solve filename during first pass", range);
		}
		String filename = filenameValue.getString(range);

		Integer offset = null;
		if (argumentExprs.size() >= 2) {
			Value offsetValue = argumentExprs.get(1).evaluate(state);
			if (offsetValue.isInvalid()) {
				throw new AsmErrorException("Must be able to solve offset argument during first pass", range);
			}
			offset = offsetValue.getInt(range);
			if (offset < 0) {
				throw new AsmErrorException("Offset can't be negative", range);
			}
		}

		Integer importLen = null;
		if (argumentExprs.size() >= 3) {
			Value lengthValue = argumentExprs.get(2).evaluate(state);
			if (lengthValue.isInvalid()) {
				throw new AsmErrorException("Must be able to solve length argument during first pass", range);
			}
			importLen = lengthValue.getInt(range);
			if (importLen < 0) {
				throw new AsmErrorException("Length can't be negative", range);
			}
		}

		InputStream instream = state.fileMgr.openFileOrFail(filename, false, range);
		byte[] tempBuffer;
		int nbrOfBytesRead;
		try {
			// Worked example: 100 bytes available, offset 10 and length 20 give nbrToImport =
			// min(90, 20) = 20 and skipPrefix = max(2, 10) = 10, so the buffer holds 20 bytes.
			// With no offset and no length, nbrToImport is 100 and skipPrefix is 2.
			int skipPrefix = 2;
			int nbrToImport = instream.available();
			if (offset != null) {
				nbrToImport = Math.max(0, nbrToImport - offset);
				skipPrefix = Math.max(skipPrefix, offset);
			}
			if (importLen != null) {
				nbrToImport = Math.min(nbrToImport, importLen);
			}
			// The buffer is sized to fit both the skipped bytes and the imported bytes. For
			// example, offset 10 with length 5 needs 10.
			tempBuffer = new byte[Math.max(skipPrefix, nbrToImport)];
			if (isC64File) {
				// Two leading bytes are read into the start of the buffer and then overwritten by
				// the data read below.
				instream.read(tempBuffer, 0, 2);
			}
			if (offset != null) {
				instream.read(tempBuffer, 0, offset);
			}
			// The read starts at index 0, so any bytes skipped earlier are overwritten. Only the
			// first nbrOfBytesRead entries are used afterwards.
			nbrOfBytesRead = instream.read(tempBuffer, 0, nbrToImport);
		}
		catch (Exception e) {
			throw new AsmErrorException("Can't read file: " + filename, range);
		}
		finally {
			// A failure while closing the stream is ignored, so it cannot hide the result or an
			// earlier error.
			try { instream.close(); } catch (Exception e) {}
		}

		// read returns -1 at end of stream, and that is treated as zero imported bytes.
		if (nbrOfBytesRead < 0) {
			nbrOfBytesRead = 0;
		}

		if (importLen != null) {
			if (nbrOfBytesRead < importLen)
				throw new AsmErrorException("File is too short for the desired length", range);
		}

		byte[] data = new byte[nbrOfBytesRead];
		for (int i = 0; i < nbrOfBytesRead; i++) {
			data[i] = tempBuffer[i];
		}

		// The memory position is advanced by the actual imported byte count, which can be smaller
		// than the requested length only when no length was given.
		state.segmentMgr.increaseMemoryPosition(data.length);
		memEntry.fillEntry(data, range);
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
