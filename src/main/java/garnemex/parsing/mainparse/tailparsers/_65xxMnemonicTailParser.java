package garnemex.parsing.mainparse.tailparsers;

import java.io.IOException;

import garnemex._65xx._65xxArgParser;
import garnemex._65xx._65xxParsedArg;
import garnemex.nonasm.util.functions.Func4;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.ITokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/**
 * Parses what follows a mnemonic: an optional mode extension written right after the name
 * (`lda.z`, `jmp.abs`), an optional argument label (`lda value: #0` – the label gets the
 * address of the operand), then the argument up to the end of the statement.
 */
public class _65xxMnemonicTailParser implements ITailParser<AsmNode> {
	/**
	 * Gets the extension (null when none), the argument, the argument label (null when none) and
	 * the range from the mnemonic to the end of its argument.
	 */
	private Func4<String, _65xxParsedArg, String, SourceRange, AsmNode> nodeCreator;

	public _65xxMnemonicTailParser(Func4<String, _65xxParsedArg, String, SourceRange, AsmNode> nodeCreator) {
		this.nodeCreator = nodeCreator;
	}

	@Override
	public AsmNode parse(IToken mnemonicToken, SourceRange range, ITokenStream tokenStream, EvaluationState state) throws IOException {
		// The extension must touch the name: "lda .label" is an argument, not an extension.
		String extension = null;
		if (tokenStream.peek().getType() == TokenType.Dot && tokenStream.peek2().getType() == TokenType.Id) {
			tokenStream.next();
			IToken extensionToken = tokenStream.next();
			extension = extensionToken.getStringValue();
			range = new SourceRange(range, extensionToken.getSourceRange());
		}

		TokenStreamList argTokens = tokenStream.getUntilSemiOrNlSkipWs();
		if (argTokens.size() > 0)
			range = new SourceRange(range, argTokens.get(argTokens.size() - 1).getSourceRange());

		String argLabel = null;
		if (argTokens.peek().getType() == TokenType.Id && argTokens.peek2().getType() == TokenType.Colon) {
			argLabel = argTokens.next().getStringValue();
			argTokens.next();
		}

		_65xxParsedArg arg = _65xxArgParser.parse(argTokens, state);
		if (arg == null)
			return null;

		return nodeCreator.apply(extension, arg, argLabel, range);
	}
}
