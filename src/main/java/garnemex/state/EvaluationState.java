/*
 * Holds the shared state of one assembly run: the parameters, the log and the managers for
 * namespaces, scopes, segments, plugins, diagnostics and output, each created once here and handed
 * this object where it must reach the others. prepareNewPass must run before each pass. It
 * advances the pass number, clears the meta-progress flag, reseeds the math library and puts the
 * current namespace and scope back to the root, and then has the segment manager set itself up for
 * the pass. Field initializers run in declaration order, so a manager built from another one must
 * be declared after it.
 */
package garnemex.state;

import java.util.HashMap;

import garnemex.common.diagnostics.DiagnosticManager;
import garnemex.common.log.Logger;
import garnemex.common.outputmanager.IOutputManager;
import garnemex.common.syntaxinfo.SyntaxInfoManager;
import garnemex.parsing.mainparse.MainParser;
import garnemex.parsing.misc.ParameterMap;
import garnemex.parsing.preprocessor.PreprocessorManager;
import garnemex.pass.sideeffect.SideeffectManager;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.breakpoint.BreakpointManager;
import garnemex.state.c64output.C64OutputManager;
import garnemex.state.libraries.MathLibrary;
import garnemex.state.namespace.AnySegmentModifier;
import garnemex.state.namespace.NamespaceManager;
import garnemex.state.scope.ScopeManager;
import garnemex.state.segments.SegmentManager;

public class EvaluationState {
	/**
	 * Drawn once per instance, so prepareNewPass reseeds the math library with the same value on
	 * every pass.
	 */
	private final long initSeed = (long) (Math.random() * 10000000);
	
	public final KickAssemblerParameters parameters = new KickAssemblerParameters();

	public MainParser mainParser;
	
	public final Logger log = new Logger(true);
	public final PreprocessorManager preprocessorMgr = new PreprocessorManager(this);
	public final PluginManager pluginMgr = new PluginManager(this);
	public final NamespaceManager namespaceMgr = new NamespaceManager(this);
	/**
	 * Must stay below namespaceMgr, since it reads that manager's root namespace while the object
	 * is being built.
	 */
	public final ScopeManager scopeMgr = new ScopeManager(namespaceMgr.getRootNamespace().getScope());
	public final SegmentManager segmentMgr = new SegmentManager(this);
	public final AssertManager assertMgr = new AssertManager();
	public final SyntaxInfoManager syntaxInfoMgr = new SyntaxInfoManager();
	public final DiagnosticManager diagnosticMgr = new DiagnosticManager();
	public final FileManager fileMgr = new FileManager();
	public final SideeffectManager sideeffectMgr = new SideeffectManager();
	public IOutputManager outputMgr;
	public final CallStack callStack = new CallStack(); 
	public final C64OutputManager c64OutputMgr = new C64OutputManager(this);
	public final BreakpointManager breakpointMgr = new BreakpointManager();

	/**
	 * Keyed by ParameterMap, so lookups depend on that class's equals and hashCode.
	 */
	public final HashMap<ParameterMap, AnySegmentModifier> resolvedSegmentModifiers = new HashMap<ParameterMap, AnySegmentModifier>();
	/**
	 * Starts at -1, so the first prepareNewPass makes it 0.
	 */
	private int passNo = -1;
	private boolean failOnInvalidValue;
	/**
	 * Reset to false at the start of each pass and set only through setMadeMetaProgress.
	 */
	private boolean madeMetaProgress;

	private boolean zeropageFlag = false;

	public void prepareNewPass() {
		passNo++;
		madeMetaProgress = false;
		MathLibrary.setSeed(initSeed);
		namespaceMgr.setCurrentNamespace(namespaceMgr.getRootNamespace());
		scopeMgr.setCurrentScope(namespaceMgr.getRootNamespace().getScope());
		segmentMgr.initPass();
	}

	public int getPassNo() {
		return passNo;
	}

	public boolean failOnInvalidValue() {
		return failOnInvalidValue;
	}
	
	public void setFailOnInvalidValue(boolean failOnInvalidValue) {
		this.failOnInvalidValue = failOnInvalidValue;
	}
	
	public void setMadeMetaProgress() {
		madeMetaProgress = true;
	}

	public boolean getMadeMetaProgress() {
		return madeMetaProgress;
	}
	
	public boolean getZeropageFlag() {
		return zeropageFlag;
	}

	public void setZeropageFlag(boolean value) {
		zeropageFlag = value;
	}

	/**
	 * Sets the new value and returns the old one, so a caller can switch the flag and put it back
	 * afterwards; with the flag true, replaceZeropageFlag(false) returns true and leaves it false.
	 */
	public boolean replaceZeropageFlag(boolean value) {
		boolean res = zeropageFlag; 
		zeropageFlag = value;
		return res;
	}

}
