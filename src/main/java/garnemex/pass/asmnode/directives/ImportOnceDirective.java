package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.state.EvaluationState;

/**
 * Marks the source file it is written in as one to import only once, like the preprocessor's
 * #importonce: the file is being imported when the directive is reached, so every later
 * .import source of it is skipped. Imports are done during meta registration, so that is where the
 * mark is made.
 */
public class ImportOnceDirective extends Directive {

	public ImportOnceDirective(SourceRange range) {
		super(range);
	}

	@Override
	public AsmNode copy() {
		return this;
	}

	@Override
	public AsmNode executeMetaRegistrations(EvaluationState state) {
		state.fileMgr.markImportOnce(range.getFileName());
		return EmptyOutput.instance;
	}

	@Override
	public AsmNode executePrepass(EvaluationState state) {
		return EmptyOutput.instance;
	}

	@Override
	public AsmNode executePass(EvaluationState state) {
		return EmptyOutput.instance;
	}
}
