/*
 * The state of one open #if, kept on the preprocessor manager's stack until its #endif. The
 * "taken" states are the branch being read; the others skip their tokens. An unevaluated state
 * belongs to an #if inside skipped text or with a bad condition, or to the branches after the one
 * that was taken; its condition does not count.
 */
package garnemex.parsing.preprocessor;

public enum IfState {
  /** In the #if or #elif branch whose condition held. */
  ifTaken(false),
  /** In an #if or #elif branch whose condition failed; a later branch may still be taken. */
  ifNotTaken(true),
  /** In an #if or #elif branch that is skipped whatever its condition. */
  unevaluatedIf(true),
  /** In the #else branch, as no earlier branch was taken. */
  elseTaken(false),
  /** In the #else branch after a taken branch. */
  elseNotTaken(true),
  /** In the #else branch of an #if that is skipped. */
  unevaluatedElse(true);

  private final boolean passive;

  private IfState(boolean passive) {
    this.passive = passive;
  }

  /**
   * True when the tokens of this branch are skipped.
   */
  public boolean isPassive() {
    return passive;
  }
}
