/*
 * Expression node for a struct literal, a hash token followed by field-value pairs. The prepass
 * decides the field layout. With nothing after the hash, the layout comes from the literal itself;
 * otherwise the hash's tokens are parsed as a namespace path to a struct constructor, whose field
 * map and field order are used. The prepass also prepares every field expression. Evaluation
 * relies on that layout, placing each value at its field's position to build a StructValue.
 */
package garnemex.pass.expressions.expr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex.common.diagnostics.AsmError;
import garnemex.parsing.baselang.tokens.RangeToken;
import garnemex.parsing.baselang.tokenstreams.PeekTokenStream;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.misc.NamespacePathParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.directives.misc.StructConstructor;
import garnemex.pass.expressions.expr.misc.StringExprPair;
import garnemex.pass.function.Function;
import garnemex.pass.function.functionselector.IFunctionSelector;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.StructValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;

public class StructExpr extends ExprNode {
	private boolean isAnonynous;
	private RangeToken hashRange;
	private List<StringExprPair> fvpairs;
	private String structName;
	private Map<String, Integer> fieldPositionMap;
	private List<String> orderedFieldNames;

	public StructExpr(RangeToken hashRange, List<StringExprPair> fvpairs,
			SourceRange range) {
		super(range);
		this.fvpairs = fvpairs;
		this.hashRange = hashRange;
		// A hash with no child tokens marks an anonymous literal.
		this.isAnonynous = hashRange.getChildren().isEmpty();
	}

	@Override
	public void executePrepass(EvaluationState state) {
		if (isAnonynous) {
			preparseAnonymousStruct();
		} else {
			preparesKnownStruct(state);
		}

		for (int i = 0; i < fvpairs.size(); i++)
			fvpairs.get(i).expr.executePrepass(state);

	}

	private void preparseAnonymousStruct() {
		// An anonymous struct gets an empty name. A repeated field name keeps its first position,
		// and its last value wins, as in a named struct literal.
		this.structName = "";
		this.fieldPositionMap = new HashMap<>();
		this.orderedFieldNames = new ArrayList<String>();
		for (int i = 0; i < this.fvpairs.size(); i++) {
			String name = fvpairs.get(i).str;
			// Example: the fields a=1, b=2, a=3 give positions a→0 and b→1 and the names [a, b],
			// and evaluation then yields a=3, b=2.
			if (fieldPositionMap.putIfAbsent(name, orderedFieldNames.size()) == null)
				orderedFieldNames.add(name);
		}
	}

	private void preparesKnownStruct(EvaluationState state) {
		NamespacePath nsPath;
		try {
			nsPath = NamespacePathParser
					.parse(new PeekTokenStream(new TokenStreamList(hashRange
							.getChildren(), hashRange.getRangeEndToken())),
							true, state);
			// A null path ends the prepass, and no further diagnostic is added here.
			if (nsPath == null)
				return;

		} catch (IOException e) {
			state.diagnosticMgr.add(new AsmError(
					"Error while parsing namespace path: " + e.getMessage(),
					range));
			return;
		}
		this.structName = nsPath.entityId;

		Namespace namespace = state.namespaceMgr.resolveNSPathForExtraction(
				nsPath, state);
		if (namespace == null) {
			return;
		}
		IFunctionSelector selector = namespace.getFunctions().get(
				nsPath.entityId);

		if (selector == null) {
			state.diagnosticMgr.add(new AsmError("Struct not defined: " + nsPath,
					nsPath.entityIdRange));
			return;
		}
		// Only the selector's zero-argument entry is consulted, and it must be a
		// StructConstructor.
		Function structDefinition = selector.getFunction(0);
		if (structDefinition == null
				|| !(structDefinition instanceof StructConstructor)) {
			state.diagnosticMgr
					.add(new AsmError("Entity not is not a struct: " + nsPath,
							nsPath.entityIdRange));
			return;
		}
		StructConstructor constructor = (StructConstructor) structDefinition;
		this.fieldPositionMap = constructor.getNameToFieldPositionMap();
		this.orderedFieldNames = constructor.getFieldNames();

		// Each literal field name that is missing from the constructor's map is reported at that
		// name's own range.
		for (int i = 0; i < this.fvpairs.size(); i++) {
			String name = fvpairs.get(i).str;
			if (!fieldPositionMap.containsKey(name)) {
				SourceRange fieldNameSourceRange = fvpairs.get(i).strRange;
				state.diagnosticMgr.add(new AsmError("Unknown field: " + name,
						fieldNameSourceRange));
			}
		}
	}

	@Override
	public Value evaluate(EvaluationState state) {
		Value[] args = new Value[fieldPositionMap.size()];
		// Fields not given in the literal stay NullValue.
		Arrays.fill(args, NullValue.instance);
		// Pairs are evaluated in source order, so a later pair for the same field overwrites an
		// earlier one.
		for (int i = 0; i < fvpairs.size(); i++) {
			StringExprPair fvpair = fvpairs.get(i);
			String name = fvpair.str;
			Value value = fvpair.expr.evaluate(state);
			args[fieldPositionMap.get(name)] = value;
		}
		return new StructValue(structName, orderedFieldNames, args);
	}

}
