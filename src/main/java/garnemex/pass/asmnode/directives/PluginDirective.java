/*
 * Loads a plugin class by name during meta registrations. It instantiates the class through its
 * no-argument constructor and registers the object with the plugin manager. In every case the
 * directive returns an empty output, so it never reaches the later passes.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.NotImplementedException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.output.EmptyOutput;
import garnemex.state.EvaluationState;

public class PluginDirective extends AsmDirective {
	private String className;
	
	public PluginDirective(String className, SourceRange range) {
		super(range);
		this.className = className;
	}

	@Override public Directive copy() {
		return this;
	}

	@Override public AsmNode executeMetaRegistrations(EvaluationState state) {
		
		Class<?> pluginClass;
		try {
			// Exceptions from loading the class become a diagnostic instead of stopping the
			// assembly.
			pluginClass = Class.forName(className);
		} catch(Exception e) {
			state.diagnosticMgr.add(new AsmError("Can't find class for plugin", range));
			return EmptyOutput.instance;
		}
		
		Object pluginObj;
		try {
			// Needs an accessible no-argument constructor; any exception while constructing
			// becomes a diagnostic.
			pluginObj =  pluginClass.getDeclaredConstructor().newInstance();
		} catch(Exception e) {
			state.diagnosticMgr.add(new AsmError("Plugin found but can't instantiate it", range));
			return EmptyOutput.instance;
		}
		
		state.pluginMgr.registerPlugin(pluginObj);
		
		// Empty output even on success, which is why prepass and pass throw if called.
		return EmptyOutput.instance;
	}

	@Override public AsmNode executePrepass(EvaluationState state) {
		throw new NotImplementedException();
	}

	@Override public AsmNode executePass(EvaluationState state) {
		throw new NotImplementedException();
	}
}
