/*
 * Imports a text file into the current memory block as PETSCII bytes. Characters are read through
 * a reader, converted with CharToPetsciiConverter, and dropped when there is no conversion for
 * them. Arguments, checks and memory handling follow the binary import: a filename, an optional
 * offset and an optional length, all of which must be solvable in the first pass, and a memory
 * entry reserved once and refilled on later passes.
 */
package garnemex.pass.asmnode.directives;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.c64.CharToPetsciiConverter;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

public class ImportTextDirective extends AsmDirective {
	private List<ExprNode> argumentExprs;
	private SegmentMemoryBlock.Entry memEntry;

	public ImportTextDirective(List<ExprNode> argumentExprs, SourceRange range) {
		super(range);
		this.argumentExprs = argumentExprs;
	}

	@Override
	public Directive copy() {
		// Copies are built without memEntry, so each copy reserves its own memory entry.
		return new ImportTextDirective(argumentExprs, range);
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		// Only the argument count is checked here. The expressions are evaluated in executePass.
		if (argumentExprs.size() < 1 || argumentExprs.size() > 3) {
			state.diagnosticMgr.add(new AsmError("Invalid number of arguments.", range));
			return EmptyOutput.instance;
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
		byte[] data = new byte[0];
		try (instream) {
			// InputStreamReader without an explicit charset decodes with the platform default. The
			// offset and the length therefore count decoded characters, even though available()
			// counts bytes.
			InputStreamReader reader = new InputStreamReader(instream);
			int skipPrefix = 0;
			int nbrToImport = instream.available();
			// Worked example: 50 bytes available, offset 5 and length 10 give nbrToImport =
			// min(10, 45) = 10 and skipPrefix = 5, so the buffer holds max(10, 5) = 10 characters.
			if (offset != null) {
				skipPrefix = offset;
				nbrToImport = Math.max(0, nbrToImport - offset);
			}
			if (importLen != null) {
				nbrToImport = Math.min(importLen, nbrToImport);
			}
			char[] tempBuffer = new char[Math.max(nbrToImport, skipPrefix)];

			if (offset != null) {
				// The skipped characters are read into the start of the buffer, and the next read
				// overwrites them.
				reader.read(tempBuffer, 0, offset);
			}
			int nbrOfBytesRead = reader.read(tempBuffer, 0, nbrToImport);
			if (nbrOfBytesRead < 0) {
				nbrOfBytesRead = 0;
			}

			int nbrOfValidBytes = 0;
			// The first pass only counts convertible characters, so the output array below can be
			// given its exact size.
			for (int i = 0; i < nbrOfBytesRead; i++) {
				if (CharToPetsciiConverter.convert(tempBuffer[i]) != null) {
					nbrOfValidBytes++;
				}
			}
			// The length is compared with the converted characters. For example, 10 characters
			// read with one of them unconvertible leave 9 valid bytes, which is too few for a
			// length of 10.
			if (importLen != null) {
				if (nbrOfValidBytes < importLen)
					throw new AsmErrorException("File is too short for the desired length", range);
			}

			data = new byte[nbrOfValidBytes];
			int copyIndex = 0;
			// The second pass copies the converted bytes in order and skips characters with no
			// PETSCII value.
			for (int i = 0; i < nbrOfBytesRead; i++) {
				Byte c = CharToPetsciiConverter.convert(tempBuffer[i]);
				if (c != null) {
					data[copyIndex++] = c;
				}
			}
		}
		catch (AsmErrorException e) {
			throw e;
		}
		catch (Exception e) {
			throw new AsmErrorException("Can't read file: " + filename, range);
		}

		// The memory position is advanced by the number of converted bytes, which can be fewer
		// than the characters read.
		state.segmentMgr.increaseMemoryPosition(data.length);
		memEntry.fillEntry(data, range);
		return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
	}
}
