/*
 * Resolves a macro call in the prepass and replaces it with the node that runs it: this same node
 * for a user macro, a nested plugin node for a plugin macro, or an empty output after a
 * diagnostic. For a user macro, the prepass stores the definition. If a label was attached through
 * connectToLabel, the prepass also rewrites that label's initializer to produce a scope value over
 * the macro's inner scope. The pass then reuses that scope's symbol page, so the label reaches the
 * symbols of this instance. The plugin node evaluates every argument on each pass and calls the
 * plugin only when all are valid. It writes the returned bytes into a memory entry reserved on
 * first use.
 */
package garnemex.pass.asmnode.directives;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.exceptions.AsmException;
import garnemex.common.exceptions.ShouldNotBeHereException;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.ILabelConnectorNode;
import garnemex.pass.asmnode.ILabelNode;
import garnemex.pass.asmnode.metanodes.MacroDefinitionRootNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.valueholder.IValueHolder;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.ScopeValue;
import garnemex.pass.values.Value;
import garnemex.plugins.impl.PluginEngine;
import garnemex.plugins.impl.PluginValue;
import garnemex.plugins.interf.general.IValue;
import garnemex.plugins.interf.macro.IMacro;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.AnyMacro;
import garnemex.state.namespace.Namespace;
import garnemex.state.namespace.NamespacePath;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.segments.SegmentMemoryBlock;

public class MacroExecution extends AsmDirective implements ILabelConnectorNode {
	/**
	 * Supplies the macro name as entityId; its entityIdRange also becomes this node's source
	 * range.
	 */
	private NamespacePath nspath;
	private List<ExprNode> argumentExprs;
	
	/**
	 * Set by connectToLabel; while null, the pass builds a fresh symbol page instead of reusing
	 * the label's page.
	 */
	private String labelId;
	private List<Pair<String, SourceRange>> scopeIds;
	
	/**
	 * Resolved in the prepass only when a label is attached and the argument count matched;
	 * executePass reads the label's value back through it.
	 */
	private ISymbolPageIdx labelPageIdx;
	
	/**
	 * Set by preParseStandardMacro; executePass dereferences it, so the pass relies on the
	 * user-macro branch of the prepass having run.
	 */
	MacroDefinitionRootNode macro;
	
	public MacroExecution(NamespacePath nspath, List<ExprNode> argumentExprs) {
		super(nspath.entityIdRange);
		this.nspath = nspath;
		this.argumentExprs = argumentExprs;
	}
	
	/**
	 * Always accepts the label. It has to run before executePrepass, which reads labelId to bind
	 * the label.
	 */
	@Override public boolean connectToLabel(ILabelNode labelNode) {
		this.labelId = labelNode.getName();
		return true;
	}

	/**
	 * Returns the same instance, so every copy shares labelId, macro and labelPageIdx.
	 */
	@Override public AsmNode copy() {
		return this;
	}

	@Override public AsmNode executeMetaRegistrations(EvaluationState state) {
		return this;
	}

	/**
	 * Argument expressions are prepassed first, even when the namespace or macro lookup below then
	 * fails.
	 */
	@Override public AsmNode executePrepass(EvaluationState state) throws AsmException {

		for (ExprNode expr : argumentExprs)
			expr.executePrepass(state);
		
		String macroIdString = nspath.entityId;
		Namespace ns = state.namespaceMgr.resolveNSPathForExtraction(nspath, state);
		// A null namespace leads to an empty output without a diagnostic being added here.
		if(ns==null) {
			return EmptyOutput.instance;
		}
		AnyMacro anyMacro = ns.getMacros().get(macroIdString);

		if(anyMacro==null){
			state.diagnosticMgr.add(new AsmError("Macro command '"+macroIdString+"' not defined", range));
			return EmptyOutput.instance;
		} else if(anyMacro.user != null){
			return preParseStandardMacro(state, anyMacro.user);
		} else if(anyMacro.plugin != null){
			// The plugin node takes the same argument list object, not a copy, and replaces this
			// node from now on.
			return new PluginMacroExecution(anyMacro.plugin, argumentExprs, range);
		} else {
			throw new ShouldNotBeHereException("Unhandled macro type");
		}
	}
	
	
	
	/**
	 * Chooses the symbol page for this instance. Without a label, it is a new page of the macro's
	 * inner scope. With a label, it is the page of the ScopeValue created by the initializer
	 * installed in the prepass, so symbols reached through the label belong to this call.
	 */
	@Override public AsmNode executePass(EvaluationState state) throws AsmException {
		IValueHolder[] page;
		if (labelId == null)
			page = macro.getInnerScope().getSymbolTable().createPage();
		else 
			page = ((ScopeValue)((LabelValue)labelPageIdx.getValueHolder().getWithoutSideeffect()).getConnectedValue()).getSymbolPage();
		
		// Instantiates the body and runs its pass at once, returning whatever that pass returns;
		// null goes where pseudo command calls pass a no-argument 65xx value.
		return macro.instantiate(argumentExprs, null, page, range).executePass(state);
	}
	
	/**
	 * Stores the definition before checking the count, so macro is set even when an error is
	 * reported. Counts must match exactly: a macro declaring 2 names called with 3 arguments adds
	 * a diagnostic and returns an empty output.
	 */
	private AsmNode preParseStandardMacro(EvaluationState state, MacroDefinitionRootNode macro) throws AsmException {
		this.macro = macro;

		if(macro.getUserArgumentNames().size()!=argumentExprs.size()) {
			state.diagnosticMgr.add(new AsmError("Invalid number of arguments for macro", range));
			return EmptyOutput.instance;
		}
		
		if (labelId != null) {
			this.labelPageIdx = state.scopeMgr.resolveSymbol(labelId);
			// The supplier builds a ScopeValue over the macro's inner scope; executePass casts the
			// label's value back to reach that scope's symbol page.
			labelPageIdx.replaceInitializer(LabelValue.getInitializer(state, () -> new ScopeValue(macro.getInnerScope(), null)));
		}
		
		return this;
	}
	
	/**
	 * Runs a plugin-provided macro and stays in the tree until a pass finds all arguments valid.
	 */
	private static class PluginMacroExecution extends AsmDirective {

		private IMacro macro;
		private List<ExprNode> argumentExprs;
		/**
		 * Reserved on the first pass in the current memory block and reused afterwards, so later
		 * passes fill the same entry.
		 */
		private SegmentMemoryBlock.Entry memEntry;

		public PluginMacroExecution(IMacro macro, List<ExprNode> argumentExprs, SourceRange range) {
			super(range);
			this.macro = macro;
			this.argumentExprs = argumentExprs;
		}

		/**
		 * Unlike the outer node this builds a new instance, and the copy starts without a memory
		 * entry.
		 */
		@Override public AsmNode copy(){
			return new PluginMacroExecution(macro, argumentExprs, range);
		}

		@Override public AsmNode executeMetaRegistrations(EvaluationState state) {
			return this;
		}

		@Override public AsmNode executePrepass(EvaluationState state) {
			for(int i=0; i<argumentExprs.size(); i++){
				argumentExprs.get(i).executePrepass(state);
			}
			return this;
		}

		@Override public AsmNode executePass(EvaluationState state) {
			if (memEntry == null)
				memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
			// Cleared so only side effects from this evaluation go into the returned output.
			state.sideeffectMgr.clearFunctionSideOutput();

			IValue[] values = new IValue[argumentExprs.size()];

			boolean invalidArgument = false;

			for(int i=0; i<values.length; i++){
				ExprNode argExpr = argumentExprs.get(i);
				Value result = argumentExprs.get(i).evaluate(state);
				// One invalid argument marks the whole call invalid, yet every argument is still
				// evaluated and wrapped with its source range.
				invalidArgument |= result.isInvalid();
				values[i] = new PluginValue(result, argExpr.getSourceRange());
			}

			// If any argument is still invalid, the plugin is not called and no memory is
			// reserved, so the memory position after it is unknown. The node is kept so a later
			// pass can try again.
			if(invalidArgument)
				return invalidatePcAndReturnThis(state);

			PluginEngine engine = new PluginEngine(state, range);
			byte[] out;
			try {
				out = macro.execute(values, engine);
			} catch (Throwable e) {
				// An assembler error thrown by the plugin passes through unchanged. Any other
				// throwable, errors included, is written to the log with its stack trace and
				// reported as a generic assembler error at this range.
				if(e instanceof AsmErrorException)
					throw (AsmErrorException)e;

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				PrintStream p = new PrintStream(outputStream);
				e.printStackTrace(p);
				state.log.println(outputStream.toString());

				throw new AsmErrorException("Exception while executing plugin macro", range);
			}

			// Allow returning null as alias for 0 length array
			if (out == null)
				out = new byte[0];

			// The position advances by the byte count before the entry is filled; for example, 3
			// returned bytes move it by 3, and an empty result moves it by 0.
			state.segmentMgr.increaseMemoryPosition(out.length); 
			memEntry.fillEntry(out, range);

			return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
		}
	}
}
