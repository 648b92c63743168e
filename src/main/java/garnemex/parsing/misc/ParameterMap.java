/*
 * Stores the named parameters of one construct: each name maps to the source range of the name and
 * its unevaluated expression. A second map holds the values produced by evaluateAllParameters.
 * Callers add parameters, check them for unknown, missing or mutually exclusive names, run
 * executePrepass, evaluate, and then read typed values. The typed getters read only from the
 * evaluated map, so evaluateAllParameters must run before them; the default-value variants test
 * only whether the name was defined. Diagnostics use the range of the parameter name, or the range
 * of the whole map when a parameter is missing.
 */
package garnemex.parsing.misc;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import garnemex.common.diagnostics.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.nonasm.tools.EnumUtil;
import garnemex.nonasm.tools.tuples.Pair;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ParameterMap {
  /**
   * Range of the whole parameter list; used for missing-parameter errors, since a missing name has
   * no range of its own.
   */
  private SourceRange range;
  /**
   * A HashMap, so iteration order, and therefore the order of reported errors, is unspecified.
   */
  private Map<String, Pair<SourceRange, ExprNode>> parameters;
  /**
   * Filled only by evaluateAllParameters; evaluate(String) does not store its result here.
   */
  private Map<String, Value> evaluatedValues;


  public ParameterMap(SourceRange range) {
    this.parameters = new HashMap<>();
    this.evaluatedValues = new HashMap<>();
    this.range = range;
  }

  public boolean addParameter(String id, SourceRange sourceRange, ExprNode exprNode, EvaluationState state) {
    // The first definition is kept; a later duplicate is reported at its own range and discarded.
    if (parameters.containsKey(id)) {
      state.diagnosticMgr.add(new AsmError("Duplicate parameter", sourceRange));
      return false;
    }
    parameters.put(id, new Pair<>(sourceRange, exprNode));
    return true;
  }

  public SourceRange getRange() {
    return range;
  }

  public boolean exist(String id) {
    return parameters.containsKey(id);
  }

  public ExprNode getExpr(String id) {
    Pair<SourceRange, ExprNode> val = parameters.get(id);
    return val == null ? null : val.getB();
  }

  public SourceRange getNameRange(String id) {
    Pair<SourceRange, ExprNode> val = parameters.get(id);
    return val == null ? null : val.getA();
  }

  public Set<String> getParameterNames() {
    // This is the map's live key view, not a copy.
    return parameters.keySet();
  }

  public void addErrorsForUnknownParameters(Set<String> validNames, EvaluationState state) {
    for (String parameterId : parameters.keySet()) {
      if (!validNames.contains(parameterId)) {
        state.diagnosticMgr.add(new AsmError("Unknown parameter", getNameRange(parameterId)));
      }
    }
  }

  public void addErrorsForUnknownParameters(Predicate<String> validNames, EvaluationState state) {
    for (String parameterId : parameters.keySet()) {
      if (!validNames.test(parameterId)) {
        state.diagnosticMgr.add(new AsmError("Unknown parameter", getNameRange(parameterId)));
      }
    }
  }

  /**
   * Among the listed ids, the first one met in iteration is kept, and every other one present gets
   * an error that names it. With ids "a", "b", "c" and both a and c defined, there is one error.
   * Which of a and c carries it depends on HashMap order, not on source order.
   */
  public void addErrorsForMutualExclusiveParameres(EvaluationState state, String... ids) {
    String existingParamId = null;
    for (String parameterId : parameters.keySet()) {
      boolean mutualExclusiveId = false;
      for (int n = 0; n < ids.length; ++n) {
        if (parameterId.equals(ids[n])) {
          mutualExclusiveId = true;
          break;
        }
      }
      if (mutualExclusiveId) {
        if (existingParamId == null) {
          existingParamId = parameterId;
        } else {
          state.diagnosticMgr.add(new AsmError("Can't define this parameter when '" + existingParamId + "' is defined", getNameRange(parameterId)));
        }
      }
    }
  }

  public void addErrorIfNotExist(String id, EvaluationState state) {
    if (!exist(id)) {
      state.diagnosticMgr.add(new AsmError("Paremter '" + id + "' is missing.", range));
    }
  }

  public void addErrorIfNotExist(Collection<String> ids, EvaluationState state) {
    for (String id : ids) {
      addErrorIfNotExist(id, state);
    }
  }

  public void executePrepass(EvaluationState state) {
    for (Pair<SourceRange, ExprNode> val : parameters.values()) {
      val.getB().executePrepass(state);
    }
  }

  /**
   * Names that were never evaluated or never defined give null and are ignored.
   */
  public boolean anyInvalidValues(Set<String> valuesToCheck) {
    for (String id : valuesToCheck) {
      Value value = evaluatedValues.get(id);
      if (value != null && value.isInvalid()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Before evaluateAllParameters has run, the map is empty and this returns false.
   */
  public boolean anyInvalidValues() {
    for (Value value : evaluatedValues.values()) {
      if (value.isInvalid()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Evaluates afresh on each call without caching, and returns null for an undefined name.
   */
  public Value evaluate(String id, EvaluationState state) {
    if (!exist(id)) {
      return null;
    }
    return getExpr(id).evaluate(state);
  }

  public boolean evaluateAllParameters(EvaluationState state) {
    boolean hasInvalid = false;
    for (Map.Entry<String, Pair<SourceRange, ExprNode>> parameterEntry : parameters.entrySet()) {
      // The loop does not stop at an invalid value, so every parameter gets a stored value. The
      // result is true if at least one value is invalid.
      Value value = parameterEntry.getValue().getB().evaluate(state);
      evaluatedValues.put(parameterEntry.getKey(), value);
      hasInvalid |= value.isInvalid();
    }
    return hasInvalid;
  }

  public Value getValue(String id) {
    return evaluatedValues.get(id);
  }

  public String getStringValue(String id) {
    return getStringValue(id, null);
  }

  public String getStringValue(String id, String defaultVal) {
    if (!exist(id)) {
      return defaultVal;
    }
    // Requires evaluateAllParameters to have run; otherwise value is null here even though the
    // name exists.
    Value value = getValue(id);

    return value.getString(getNameRange(id));
  }

  public boolean getBoolValue(String id, boolean defaultVal) {
    if (!exist(id)) {
      return defaultVal;
    }
    Value value = getValue(id);
    return value.getBoolean(getNameRange(id));
  }

  /**
   * There is no default, so the parameter must exist and must have been evaluated.
   */
  public int getIntValue(String id) {
    Value value = getValue(id);
    return value.getInt(getNameRange(id));
  }

  public int getIntValue(String id, int defaultVal) {
    if (!exist(id)) {
      return defaultVal;
    }
    Value value = getValue(id);
    return value.getInt(getNameRange(id));
  }

  public Integer getIntegerValue(String id, Integer defaultVal) {
    if (!exist(id)) {
      return defaultVal;
    }
    Value value = getValue(id);
    // The int result is boxed, which lets callers pass null as the default to detect a missing
    // parameter.
    return value.getInt(getNameRange(id));
  }

  public <T extends Enum<?>> T getEnumValue(Class<T> enumClass, String id, T defaultVal) {
    if (!exist(id)) {
      return defaultVal;
    }
    // The enum is given as a string and looked up by name; an unmatched name throws at the range
    // of the parameter name.
    String validEnumName = getStringValue(id);
    T enumVal = EnumUtil.get(enumClass, validEnumName);
    if (enumVal == null) {
      throwParameterException(id, "Unknown litteral '" + validEnumName + "'");
    }
    return enumVal;
  }


  /**
   * Throws instead of adding a diagnostic, which aborts the calling operation.
   */
  public void throwParameterException(String id, String message) {
    throw new AsmErrorException(message, getNameRange(id));
  }

}
