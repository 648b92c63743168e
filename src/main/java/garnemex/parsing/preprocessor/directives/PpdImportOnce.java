package garnemex.parsing.preprocessor.directives;

import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.preprocessor.PreProcessor;
import garnemex.state.EvaluationState;

public class PpdImportOnce implements IPreProcessorDirective {

	
	private PreProcessor preprocessor;

	public PpdImportOnce(PreProcessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	@Override
	public void executeDirective(IToken directiveToken, TokenStreamList directive) {
		EvaluationState state = preprocessor.getState();
		if(!PpdUtil.ensureNoOfArguments(directiveToken, 0, directive,state)) return;
		if(state.preprocessorMgr.isInPassiveState()) return;
		// The file that holds the directive is the one being read; every later import of it is
		// skipped.
		state.fileMgr.markImportOnce(directiveToken.getSourceRange().getFileName());
	}

	
}
