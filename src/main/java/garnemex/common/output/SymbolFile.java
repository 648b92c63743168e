/*
 * Writes a nested text symbol file starting from the root namespace. writeFile opens the output
 * through the state's output manager and passes the root scope to writeScope. writeScope walks
 * each locally defined entity, emits .namespace blocks and .label lines with hex addresses, and
 * recurses through WriteLabelAndScope for labels tied to a scope. IO and other failures are logged
 * rather than thrown.
 */
package garnemex.common.output;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NamespaceValue;
import garnemex.pass.values.ScopeIfSelectorValue;
import garnemex.pass.values.ScopeValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.namespace.Namespace;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

public class SymbolFile {
	private static String newline = System.getProperty("line.separator");
	private Namespace rootNamespace;
	private String indent = "  ";
	public SymbolFile(Namespace rootNamespace){
		this.rootNamespace = rootNamespace;
	}
	
	public void writeFile(String fileName, EvaluationState state){
		try(OutputStream fileOs = state.outputMgr.OpenOutputStream(fileName, false);
			Writer outputFile = new BufferedWriter(new OutputStreamWriter(fileOs))){
		
			writeScope(0, rootNamespace.getScope(), outputFile);
		}catch(IOException e){			
			state.log.error("IO error while writing symbol file '" + fileName + "':"+ e.getMessage());
		}catch(Exception e){			
			state.log.error("Internal error while writing symbol file '" + fileName + "'. Contact the author");
			e.printStackTrace(System.out);
		}
	}
	
	private void writeScope(int tabLevel, SymbolScope scope, Writer outputFile) throws IOException{
		// A scope whose symbol table differs from the root's is skipped entirely, along with
		// everything nested inside it.
		if (scope.getSymbolTable() != rootNamespace.getScope().getSymbolTable()) return;

		String tabPrefix = getIndent(tabLevel);
		for(Map.Entry<String, ISymbolPageIdx> e : scope.getLocalDefinedEntities().entrySet()){
			String name = e.getKey();
			// Values are read without side effects; entities that are neither namespaces nor
			// labels produce no output.
			Value value = e.getValue().getValueHolder().getWithoutSideeffect();

			if (value instanceof NamespaceValue){
				outputFile.write(tabPrefix + ".namespace "+ name + " {" + newline);
				writeScope(tabLevel+1, ((NamespaceValue)value).getScope(), outputFile);
				outputFile.write(tabPrefix + "}" + newline);
				continue;
			}
			if (value instanceof LabelValue){
				Value connectedValue = ((LabelValue)value).getConnectedValue();
				// The address is lowercase hex without padding, e.g. 4096 is written as $1000.
				String addr = Integer.toHexString(value.getInt(null));
				if (connectedValue == null){
					outputFile.write(tabPrefix + ".label "+ name + "=$"+addr + newline);
					continue;
				}
				if (connectedValue instanceof ScopeValue){
					WriteLabelAndScope(tabLevel, name, addr, ((ScopeValue)connectedValue).getScope(), outputFile);
					continue;
				}
				// Labels bound to a conditional scope take the scope it selected, if any branch ran.
				if (connectedValue instanceof ScopeIfSelectorValue){
					ScopeValue selected = ((ScopeIfSelectorValue)connectedValue).selectedScopeValue;
					WriteLabelAndScope(tabLevel, name, addr, selected == null ? null : selected.getScope(), outputFile);
					continue;
				}
				WriteLabelAndScope(tabLevel, name, addr, null, outputFile);				
			}
		}
	}

	private void WriteLabelAndScope(int tabLevel, String name, String addr, SymbolScope labelsScope, Writer outputFile) throws IOException {
		String tabPrefix = getIndent(tabLevel);
		outputFile.write(tabPrefix + ".label "+ name + "=$"+addr);
		// A null scope (no connected scope, or a conditional with no selected branch) ends the
		// label on one line; otherwise a brace block opens one indent level deeper.
		if (labelsScope == null){
			outputFile.write(newline);
			return;
		}

		outputFile.write(" {" + newline);
		writeScope(tabLevel+1, labelsScope, outputFile);
		outputFile.write(tabPrefix + "}" + newline);
	}
	
	private String getIndent(int level){
		// Repeats two spaces per level: level 0 gives an empty prefix, level 2 gives four spaces.
		String tabs = "";
		for(int t = level; t > 0; t--)
			tabs += indent;
		return tabs;
	}
}
