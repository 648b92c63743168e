/*
 * Parses a namespace path at the start of the tail, then lets the sub-parser parse everything left
 * in the stream as the namespace's body. The namespace therefore covers the rest of the stream
 * rather than a bracketed block.
 */
package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;
import java.util.List;

import garnemex.nonasm.util.functions.Func3;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.mainparse.IDirectiveParser;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.NamespacePath;

public class FileNamespaceTailParser<NODE> implements ITailParser<NODE> {
	private Func3<NamespacePath, List<NODE>, SourceRange, NODE> nodeCreator;
	private IDirectiveParser<NODE> subParser;
	
	
	public FileNamespaceTailParser(
			IDirectiveParser<NODE> subParser,
			Func3<NamespacePath, List<NODE>, SourceRange, NODE> nodeCreator) {
		this.subParser = subParser;
		this.nodeCreator = nodeCreator;
	}


	@Override
	public NODE parse(IToken directiveToken, SourceRange sourceRange, ITokenStream tokenStream, EvaluationState evaluationState )  throws IOException {
		var namespacePath = NamespacePathParser.parse(tokenStream, false, evaluationState);
		if (namespacePath == null)
			return null;
		
		// parseAll consumes the remaining stream. Its list goes to the node creator without a
		// check, together with the parsed path and the directive's source range.
		List<NODE> bodyExprs =  subParser.parseAll(tokenStream, evaluationState);
		return nodeCreator.apply(namespacePath, bodyExprs, sourceRange);
	}

}
