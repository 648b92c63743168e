/*
 * Handles source import entirely at meta registration. It requires exactly one string constant,
 * resolves it to a file, skips files excluded from import, loads and lexes the file, and returns
 * the result of meta-registering a FileImportNode. The directive itself is therefore replaced, and
 * its prepass and pass stages throw if they are ever reached.
 */
package garnemex.pass.asmnode.directives;

import java.io.File;
import java.util.List;

import garnemex.AssemblerToolbox;
import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.metanodes.FileImportNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.expressions.expr.Constant;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.StringValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ImportSourceDirective extends AsmDirective {

	private List<ExprNode> argumentExprs;

	public ImportSourceDirective(List<ExprNode> argumentExprs, SourceRange range) {
		super(range);
		this.argumentExprs = argumentExprs;
	}

	@Override
	public Directive copy() {
		// The same instance is returned, since only meta registration uses the directive.
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		if (argumentExprs.size() != 1) {
			state.diagnosticMgr.add(new AsmError("Invalid number of arguments. Import source takes exactly one argument", range));
			return EmptyOutput.instance;
		}
		ExprNode expr = argumentExprs.get(0);
		String filename = getStringConstant(expr, state);
		if (filename == null) {
			state.diagnosticMgr.add(new AsmError("Import source must be given a string constant as argument", expr.getSourceRange()));
			return EmptyOutput.instance;
		}

		File file = state.fileMgr.getFile(filename, true);
		if (file == null) {
			state.diagnosticMgr.add(new AsmError("Can't open file: " + filename, range));
			return EmptyOutput.instance;
		}
		// An excluded file is dropped without any diagnostic and produces empty output.
		if (state.fileMgr.isFileExcludedForImport(file)) {
			return EmptyOutput.instance;
		}

		AsmNode root = AssemblerToolbox.loadAndLexOrError(filename, state, range);
		// A null root means loading or lexing failed, and loadAndLexOrError has already reported
		// it.
		if (root == null) {
			return EmptyOutput.instance;
		}

		// The imported file's directory is passed on so paths inside that file can be resolved
		// relative to it.
		File pathRelativeToFile = file.getParentFile();
		try {
			return new FileImportNode(root, pathRelativeToFile, range).executeMetaRegistrations(state);
		} catch (StackOverflowError e) {
			// Only a file that imports itself, directly or through others, nests without end
			throw new AsmErrorException("Circular import of file: " + filename, range);
		}
	}

	/**
	 * Returns the string only for a Constant node that evaluates to a StringValue. Any other
	 * expression, even one that would evaluate to a string, yields null.
	 */
	private String getStringConstant(ExprNode expr, EvaluationState state) {
		if (!(expr instanceof Constant)) {
			return null;
		}
		Value result = expr.evaluate(state);
		if (result instanceof StringValue) {
			return result.getString((SourceRange)null);
		}
		else {
			return null;
		}
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		throw new ShouldNotBeHereException();
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		throw new ShouldNotBeHereException();
	}
}
