/*
 * The preprocessor's state for a whole assembly: the defined symbols (#define, #undef and the
 * -define option) and the stack of open #if states. All the files of an assembly share it, so a
 * symbol defined in one file is seen in the files imported after it. It also carries the function
 * mode, which the parsers read while the body of a .function or .define is parsed.
 */
package garnemex.parsing.preprocessor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class PreprocessorManager {
  private Set<String> definedSymbols = new HashSet<>();
  /**
   * The innermost open #if on top.
   */
  private Deque<IfState> ifStates = new ArrayDeque<>();
  private boolean functionMode = false;

  /**
   * The state creates the manager before most of its other managers, and the manager needs none
   * of them.
   */
  public PreprocessorManager(EvaluationState state) {
  }

  /**
   * Defines a symbol, as #define does; used for the -define option.
   */
  public void define(String symbol) {
    definedSymbols.add(symbol);
  }

  public boolean isDefined(String symbol) {
    return definedSymbols.contains(symbol);
  }

  /**
   * The defined symbols themselves; #define adds to the set and #undef removes from it.
   */
  public Set<String> getDefinedSymbols() {
    return definedSymbols;
  }

  /**
   * True while tokens are skipped: inside a branch that is not taken, at any depth.
   */
  public boolean isInPassiveState() {
    for (IfState ifState : ifStates) {
      if (ifState.isPassive())
        return true;
    }
    return false;
  }

  /**
   * @param range	the directive that opens the branch
   */
  public void pushState(IfState ifState, SourceRange range) {
    ifStates.push(ifState);
  }

  /**
   * Removes the innermost state.
   * @param range	the directive that closes or continues the branch
   * @return the removed state, or null when no #if is open
   */
  public IfState popState(SourceRange range) {
    if (ifStates.isEmpty())
      return null;
    return ifStates.pop();
  }

  /**
   * True while the body of a .function or .define is parsed; variables and constants declared
   * there are local to the function.
   */
  public boolean getFunctionMode() {
    return functionMode;
  }

  public void setFunctionMode(boolean functionMode) {
    this.functionMode = functionMode;
  }
}
