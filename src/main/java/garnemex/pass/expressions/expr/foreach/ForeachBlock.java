/*
 * Describes one level of a foreach clause: loop variable names, expressions iterated side by side,
 * an optional filter and an optional nested level run inside each step. The constructor normalizes
 * the names, and ForeachEvaluator's prepass fills in the symbol slots.
 */
package garnemex.pass.expressions.expr.foreach;

import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

public class ForeachBlock {

    public SourceRange range;
    public StringRangeList iterIds;
    public List<ExprNode> iterExprs;
    public ExprNode ifExpr;
    public ForeachBlock nestedBlock;

    /**
     * Null unless the constructor took an extra leading name; enumeratorSymbolPageIdx is set by
     * the prepass only in that case.
     */
    public StringRange enumerationId;
    public ISymbolPageIdx enumeratorSymbolPageIdx;
    /**
     * Filled by the prepass in the same order as iterIds.
     */
    public ISymbolPageIdx[] iterVarSymbolPageIdxs;

    public ForeachBlock(StringRangeList iterIds, List<ExprNode> iterExprs, ExprNode ifExpr, SourceRange range) {
        this.iterIds = iterIds;
        this.iterExprs = iterExprs;
        this.ifExpr = ifExpr;
        this.range = range;
        enumerationId = null;

        // more variable names than iterators: the first name is the enumeration counter
        if(iterIds.size() > iterExprs.size()){
            // For example, names [i, x] with one expression give enumerationId i and iterIds [x];
            // this also changes the list the caller passed in.
            enumerationId = iterIds.get(0);
            iterIds.remove(0);
        }

        // a single iterator without a variable name gets the default name "e"
        if(this.iterIds.isEmpty() && iterExprs.size() == 1){
            // The default name takes the whole block's range, since there is no written name to
            // point at.
            this.iterIds = StringRangeList.createAndAdd(new StringRange("e", range));
        }
    }

    /**
     * Returns this so a parser can chain levels, outermost first.
     */
    public ForeachBlock chain(ForeachBlock nestedBlock) {
        this.nestedBlock = nestedBlock;
        return this;
    }

    public ForeachBlock getInnermost() {
        ForeachBlock curr = this;
        while (curr.nestedBlock != null) {
            curr = curr.nestedBlock;
        }
        return curr;
    }
}
