package garnemex.parsing.script;

import java.util.ArrayList;
import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.common.syntaxinfo.SyntaxInfo;
import garnemex.common.syntaxinfo.SyntaxType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.RangeToken;
import garnemex.parsing.script.symbolstreams.ISymbolStream;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.parsing.sourcelocation.misc.StringRange;
import garnemex.parsing.sourcelocation.misc.StringRangeList;
import garnemex.pass.expressions.expr.CharEncodingExpr;
import garnemex.pass.expressions.expr.Constant;
import garnemex.pass.expressions.expr.DeReference;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.expr.ForeachGroupByExpr;
import garnemex.pass.expressions.expr.ForeachHashtableExpr;
import garnemex.pass.expressions.expr.ForeachListExpr;
import garnemex.pass.expressions.expr.FunctionCall;
import garnemex.pass.expressions.expr.HashtableExpr;
import garnemex.pass.expressions.expr.LambdaExpr;
import garnemex.pass.expressions.expr.ListExpr;
import garnemex.pass.expressions.expr.ObjFunctionCall;
import garnemex.pass.expressions.expr.OperatorAssign;
import garnemex.pass.expressions.expr.OperatorDivideEqual;
import garnemex.pass.expressions.expr.OperatorMinusEqual;
import garnemex.pass.expressions.expr.OperatorPlusEqual;
import garnemex.pass.expressions.expr.OperatorRefMinusMinus;
import garnemex.pass.expressions.expr.OperatorRefPlusPlus;
import garnemex.pass.expressions.expr.OperatorTimesEqual;
import garnemex.pass.expressions.expr.PcReference;
import garnemex.pass.expressions.expr.QuestionIf;
import garnemex.pass.expressions.expr.ShorCircuitedOperatorCall;
import garnemex.pass.expressions.expr.StructExpr;
import garnemex.pass.expressions.expr.ValOperator1Arg;
import garnemex.pass.expressions.expr.ValOperator2Arg;
import garnemex.pass.expressions.expr.foreach.ForeachBlock;
import garnemex.pass.expressions.expr.misc.ExprCommaList;
import garnemex.pass.expressions.expr.misc.ExprPair;
import garnemex.pass.expressions.expr.misc.StringExprPair;
import garnemex.pass.expressions.refexpr.IReferenceExpr;
import garnemex.pass.expressions.refexpr.MultiSymbolReferenceExpr;
import garnemex.pass.expressions.refexpr.SymbolReferenceExpr;
import garnemex.pass.expressions.refexpr.ValueVariableReferenceExpr;
import garnemex.pass.expressions.stmt.ConstDeclaration;
import garnemex.pass.expressions.stmt.ExprOnlyStmt;
import garnemex.pass.expressions.stmt.StmtNode;
import garnemex.pass.expressions.stmt.VariableDeclaration;
import garnemex.pass.values.BooleanValue;
import garnemex.pass.values.NullValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.StringValue;
import garnemex.state.EvaluationState;

public class ScriptExpressionParser extends lr_parser {

	private ISymbolStream symbolStream;
	private EvaluationState state;
	
	@Deprecated
	public ScriptExpressionParser() {
		super();
	}
	@Deprecated
	public ScriptExpressionParser(Scanner s) {
		super(s);
	}
	public ScriptExpressionParser(Scanner s, SymbolFactory sf) {
		super(s, sf);
	}

	protected final static short _production_table[][] = 
			unpackFromStrings(new String[]{""});
	public short[][] production_table() {return _production_table;}
	
	protected final static short _action_table[][] = 
			unpackFromStrings(new String[]{""});
	public short[][] action_table() {return _action_table;}
	
	protected final static short _reduce_table[][] = 
			unpackFromStrings(new String[]{""});
	public short[][] reduce_table() {return _reduce_table;}

	public final Class getSymbolContainer() {
		return sym.class;
	}

	protected CUP$ScriptExpressionParser$actions action_obj;

	protected void init_actions()
	{
		action_obj = new CUP$ScriptExpressionParser$actions(this);
	}

	public Symbol do_action(
		int                        act_num,
		lr_parser                  parser,
		Stack                      stack,
		int                        top)
		throws java.lang.Exception
	{
		return action_obj.CUP$ScriptExpressionParser$do_action(
				act_num,
				parser,
				stack,
				top);
	}
	
	public int start_state() { return 0; }
	public int start_production() { return 1; }

	public int EOF_sym() { return 0; }

	public int error_sym() { return 1; }

	public void user_init() throws java.lang.Exception {
		;
	}

	public Symbol scan()
		throws java.lang.Exception
	{
		return symbolStream.nextSymbol();
	}

	public void setSymbolStream(ISymbolStream symbolStream) {
		this.symbolStream = symbolStream;
	}

	public void setState(EvaluationState state) {
		this.state = state;
	}

	public void report_error(String message, Object info)  {

		SourceRange sr = null;

		if (info instanceof Symbol)
		{
		    IToken t = (IToken)(((Symbol)info).value);
	    	if (t != null) {
				sr = t.getSourceRange();	    		
	    	}
		}
		
		throw new AsmErrorException(message,sr);
	}

	public void report_fatal_error(String message, Object info)  {
		report_error(message,info);
	}

	public ArrayList<ExprPair> createExprPairList(ExprPair oneExprPair) {
		ArrayList<ExprPair> list = new ArrayList<ExprPair>();
		list.add(oneExprPair);
		return list;
	}
	
	public ArrayList<StringExprPair> createStringExprPairList( StringExprPair oneFVExpr) {
		ArrayList<StringExprPair> list = new ArrayList<StringExprPair>();
		list.add(oneFVExpr);
		return list;
	}
	
	public ArrayList<StmtNode> createStmtList(StmtNode node) {
		ArrayList<StmtNode> list = new ArrayList<StmtNode>();
		list.add(node);
		return list;
	}
	
	public StringRangeList createStringRangeList(StringRange m) {
		StringRangeList list = new StringRangeList();
		list.add(m);
		return list;
	}
	
	private void addSyntaxInfo(SyntaxType type,SourceRange sourceRange) {
		state.syntaxInfoMgr.add(new SyntaxInfo(type, sourceRange));
	}

	
	public ExprNode createOperatorCall(String op, SourceRange sourceRange, ExprNode arg0, ExprNode arg1) {
		addSyntaxInfo(SyntaxType.operator,sourceRange);
		return new ObjFunctionCall(op, sourceRange, arg0,arg1);
	}
	
	public ExprNode createShortCircuitedOperatorCall(String op, SourceRange sourceRange, ExprNode arg0, ExprNode arg1) {
		addSyntaxInfo(SyntaxType.operator,sourceRange);
		return new ShorCircuitedOperatorCall(op, sourceRange, arg0,arg1);
	}
	
	public ExprNode createOperatorCall(String op, SourceRange sourceRange, ExprNode arg1) {
		addSyntaxInfo(SyntaxType.operator,sourceRange);
		return new ObjFunctionCall(op, sourceRange, arg1);
	}
	
	

/** Cup generated class to encapsulate user supplied action code.*/
class CUP$ScriptExpressionParser$actions {
  private final ScriptExpressionParser parser;

  /** Constructor */
  CUP$ScriptExpressionParser$actions(ScriptExpressionParser parser) {
    this.parser = parser;
  }

  /** Method with the actual generated action code. */
  public final Symbol CUP$ScriptExpressionParser$do_action_part00000000(
    int                        CUP$ScriptExpressionParser$act_num,
    lr_parser                  CUP$ScriptExpressionParser$parser,
    Stack                      CUP$ScriptExpressionParser$stack,
    int                        CUP$ScriptExpressionParser$top)
    throws java.lang.Exception
    {
      /* Symbol object for return from actions */
      Symbol CUP$ScriptExpressionParser$result;
  
      /* select the action based on the action number */
      switch (CUP$ScriptExpressionParser$act_num) {
        case 0:
          {
            Object RESULT = null;
		int scriptResultleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int scriptResultright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode scriptResult = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
		RESULT = scriptResult;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 1:
          {
            Object start_val = ((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int start_valleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int start_valright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		Object RESULT =start_val;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("$START", 0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          /* ACCEPT */
          CUP$ScriptExpressionParser$parser.done_parsing();
          return CUP$ScriptExpressionParser$result;

        case 2:
          {
            Object RESULT = null;
		int stmt_listleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int stmt_listright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		StmtNode stmt_list = (StmtNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = stmt_list;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 3:
          {
            Object RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprCommaList elist = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 4:
          {
            Object RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprCommaList elist = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 5:
          {
            Object RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprCommaList elist = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 6:
          {
            Object RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ArrayList elist = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 7:
          {
            Object RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ArrayList elist = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 8:
          {
            Object RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		StringRangeList elist = (StringRangeList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 9:
          {
            Object RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		StringRangeList elist = (StringRangeList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("scriptResult",0, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 10:
          {
            Object RESULT = null;
		int aleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int aright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode a = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	
              		ExprOnlyStmt s =new ExprOnlyStmt(a,a.getSourceRange());
              		RESULT = s;
              	
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("",13, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 11:
          {
            Object RESULT = null;
		int lwordleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int lwordright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken lword = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int rwordleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int rwordright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken rword = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new VariableDeclaration( (String)rword.getValue(),null,state.preprocessorMgr.getFunctionMode(),lword.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("",13, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 12:
          {
            Object RESULT = null;
		int lwordleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int lwordright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		IToken lword = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int rwordleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int rwordright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken rword = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int rvalueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int rvalueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode rvalue = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new VariableDeclaration( (String)rword.getValue(),rvalue,state.preprocessorMgr.getFunctionMode(),lword.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("",13, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 13:
          {
            Object RESULT = null;
		int lwordleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int lwordright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		IToken lword = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int rwordleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int rwordright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken rword = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int rvalueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int rvalueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode rvalue = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new ConstDeclaration( (String)rword.getValue(),rvalue,state.preprocessorMgr.getFunctionMode(),lword.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("",13, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 14:
          {
            Object RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsmleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsmright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall(">",any.getSourceRange(),anyAsm); 
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 15:
          {
            Object RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsmleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsmright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("<",any.getSourceRange(),anyAsm);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 16:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("+",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 17:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("-",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 18:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("*",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 19:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("/",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 20:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("&",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 21:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("|",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 22:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("^",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 23:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("<<",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 24:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall(">>",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 25:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("==",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 26:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("!=",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 27:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("<=",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 28:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall(">=",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 29:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("<",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 30:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall(">",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 31:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createShortCircuitedOperatorCall("&&",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 32:
          {
            Object RESULT = null;
		int anyAsm1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyAsm1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode anyAsm1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsm2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsm2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createShortCircuitedOperatorCall("||",any.getSourceRange(),anyAsm1,anyAsm2);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 33:
          {
            Object RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsmleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsmright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("-",any.getSourceRange(),anyAsm);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 34:
          {
            Object RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsmleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsmright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("!",any.getSourceRange(),anyAsm);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 35:
          {
            Object RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int anyAsmleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyAsmright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode anyAsm = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createOperatorCall("~",any.getSourceRange(),anyAsm);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 36:
          {
            Object RESULT = null;
		int otherleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int otherright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken other = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int exprleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int exprright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode expr = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = ValOperator1Arg.createUnaryXorOperator(expr,expr.getSourceRange());addSyntaxInfo(SyntaxType.operator,expr.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 37:
          {
            Object RESULT = null;
		int symleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int symright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		IToken sym = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int paramsleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int paramsright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ExprCommaList params = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = new FunctionCall( (String)sym.getValue(),sym.getSourceRange(),params.list);addSyntaxInfo(SyntaxType.functionCall,sym.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 38:
          {
            Object RESULT = null;
		int a1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int a1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		ExprNode a1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int t2left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int t2right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken t2 = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int a2left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int a2right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ExprNode a2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = ValOperator2Arg.createIndexOperator(a1,a2,a1.getSourceRange());addSyntaxInfo(SyntaxType.functionCall,a1.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 39:
          {
            Object RESULT = null;
		int objleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-5)).left;
		int objright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-5)).right;
		ExprNode obj = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-5)).value;
		int symbolleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int symbolright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		IToken symbol = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int paramsleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int paramsright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ExprCommaList params = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = new ObjFunctionCall( (String)symbol.getValue(),symbol.getSourceRange(),obj,params.list);addSyntaxInfo(SyntaxType.objFunctionCall,symbol.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-5)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 40:
          {
            ExprNode RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new Constant(new NumberValue((Double)t.getValue()),t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 41:
          {
            ExprNode RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new Constant(new StringValue((String)t.getValue()),t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 42:
          {
            ExprNode RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new CharEncodingExpr((Character)t.getValue(),t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 43:
          {
            ExprNode RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new Constant(BooleanValue.get((Boolean)t.getValue()),t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 44:
          {
            ExprNode RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new Constant(NullValue.instance,t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 45:
          {
            ExprNode RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new PcReference(t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 46:
          {
            ExprNode RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int oeleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int oeright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ExprCommaList oe = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = new ListExpr( oe.list,t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 47:
          {
            ExprNode RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int expreleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int exprright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode exprel = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int foreachChainleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int foreachChainright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ForeachBlock foreachChain = (ForeachBlock)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = new ForeachListExpr(exprel,foreachChain,t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 48:
          {
            ExprNode RESULT = null;
		int structleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int structright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		IToken struct = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int structNameleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int structNameright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken structName = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int rparamListleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int rparamListright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ArrayList rparamList = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = new StructExpr((RangeToken)structName,rparamList,struct.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 49:
          {
            ExprNode RESULT = null;
		int htleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int htright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken ht = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ArrayList elist = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = new HashtableExpr(elist,ht.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 50:
          {
            ExprNode RESULT = null;
		int htleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int htright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		IToken ht = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int exprLeftleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int exprLeftright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprPair exprLeft = (ExprPair)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int foreachChainleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int foreachChainright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ForeachBlock foreachChain = (ForeachBlock)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = new ForeachHashtableExpr(exprLeft,foreachChain,ht.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 51:
          {
            ExprNode RESULT = null;
		int htleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-5)).left;
		int htright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-5)).right;
		IToken ht = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-5)).value;
		int groupByleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).left;
		int groupByright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).right;
		ExprNode groupBy = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).value;
		int exprLeftleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int exprLeftright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode exprLeft = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int foreachChainleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int foreachChainright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ForeachBlock foreachChain = (ForeachBlock)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = new ForeachGroupByExpr(groupBy,exprLeft,foreachChain,ht.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-5)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 52:
          {
            ExprNode RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprCommaList any = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int exprleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int exprright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode expr = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new LambdaExpr( any.getIdList(state),expr,any.startRange);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 53:
          {
            ExprNode RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int exprleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int exprright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode expr = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new LambdaExpr( StringRangeList.createAndAdd(any.getStringRange()), expr, any.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 54:
          {
            ExprNode RESULT = null;
		int exprLeftleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).left;
		int exprLeftright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).right;
		ExprNode exprLeft = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).value;
		int exprAleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int exprAright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		IToken exprA = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int exprBleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int exprBright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode exprB = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int exprCleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int exprCright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken exprC = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int exprLastleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int exprLastright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode exprLast = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new QuestionIf(exprLeft,exprB,exprLast,exprA.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 55:
          {
            ExprNode RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprCommaList elist = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist.GetUnparentExprOrTuppleExpr(state);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 56:
          {
            ExprNode RESULT = null;
		int rexprleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int rexprright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IReferenceExpr rexpr = (IReferenceExpr)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new DeReference(rexpr);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 57:
          {
            ExprNode RESULT = null;
		int rexprleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int rexprright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IReferenceExpr rexpr = (IReferenceExpr)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int eqleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int eqright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken eq = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int valueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int valueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode value = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new OperatorAssign(rexpr, value,eq.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 58:
          {
            ExprNode RESULT = null;
		int rexprleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int rexprright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IReferenceExpr rexpr = (IReferenceExpr)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int eqleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int eqright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken eq = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int valueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int valueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode value = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new OperatorPlusEqual(rexpr, value,eq.getSourceRange());addSyntaxInfo(SyntaxType.operator,eq.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 59:
          {
            ExprNode RESULT = null;
		int rexprleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int rexprright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IReferenceExpr rexpr = (IReferenceExpr)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int eqleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int eqright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken eq = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int valueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int valueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode value = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new OperatorMinusEqual(rexpr, value,eq.getSourceRange());addSyntaxInfo(SyntaxType.operator,eq.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 60:
          {
            ExprNode RESULT = null;
		int rexprleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int rexprright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IReferenceExpr rexpr = (IReferenceExpr)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int eqleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int eqright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken eq = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int valueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int valueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode value = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new OperatorTimesEqual(rexpr, value,eq.getSourceRange());addSyntaxInfo(SyntaxType.operator,eq.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 61:
          {
            ExprNode RESULT = null;
		int rexprleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int rexprright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IReferenceExpr rexpr = (IReferenceExpr)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int eqleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int eqright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IToken eq = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int valueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int valueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode value = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new OperatorDivideEqual(rexpr, value,eq.getSourceRange());addSyntaxInfo(SyntaxType.operator,eq.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 62:
          {
            ExprNode RESULT = null;
		int leftleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int leftright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IReferenceExpr left = (IReferenceExpr)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int operatorleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int operatorright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken operator = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new OperatorRefPlusPlus(left,operator.getSourceRange());addSyntaxInfo(SyntaxType.operator,operator.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 63:
          {
            ExprNode RESULT = null;
		int leftleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int leftright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		IReferenceExpr left = (IReferenceExpr)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int operatorleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int operatorright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken operator = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new OperatorRefMinusMinus(left,operator.getSourceRange());addSyntaxInfo(SyntaxType.operator,operator.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr",10, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 64:
          {
            IReferenceExpr RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new SymbolReferenceExpr( (String)any.getValue(),any.getSourceRange());addSyntaxInfo(SyntaxType.symbolReference,any.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("symbol_ref",14, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 65:
          {
            IReferenceExpr RESULT = null;
		int anyleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int anyright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken any = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new MultiSymbolReferenceExpr( (String)any.getValue(),any.getSourceRange());addSyntaxInfo(SyntaxType.symbolReference,any.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("symbol_ref",14, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 66:
          {
            IReferenceExpr RESULT = null;
		int other1left = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int other1right = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode other1 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int other2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int other2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken other2 = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new ValueVariableReferenceExpr(other1,(String)other2.getValue(),other2.getSourceRange());addSyntaxInfo(SyntaxType.objFieldReference,other2.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("symbol_ref",14, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 67:
          {
            ExprCommaList RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int exprListleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int exprListright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ExprCommaList exprList = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int rt2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int rt2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken rt2 = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = exprList.setRanges(t.getSourceRange(),rt2.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("paren_expr_list2",5, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 68:
          {
            ForeachBlock RESULT = null;
		int prevChainleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int prevChainright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ForeachBlock prevChain = (ForeachBlock)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int foreachBlockleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int foreachBlockright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ForeachBlock foreachBlock = (ForeachBlock)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = prevChain.chain(foreachBlock);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("foreach_chain",21, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 69:
          {
            ForeachBlock RESULT = null;
		int foreachBlockleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int foreachBlockright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ForeachBlock foreachBlock = (ForeachBlock)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = foreachBlock;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("foreach_chain",21, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 70:
          {
            ForeachBlock RESULT = null;
		int tleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).left;
		int tright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).right;
		IToken t = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)).value;
		int nameGroupleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).left;
		int nameGroupright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).right;
		StringRangeList nameGroup = (StringRangeList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-3)).value;
		int exprListleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int exprListright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ExprCommaList exprList = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
		int listgenIfleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int listgenIfright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode listgenIf = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new ForeachBlock(nameGroup,exprList.list,listgenIf,t.getSourceRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("foreach_block",22, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-4)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 71:
          {
            ExprNode RESULT = null;
		int listgenIfleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int listgenIfright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode listgenIf = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = listgenIf;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_listgen_if",12, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 72:
          {
            ExprNode RESULT = null;

		RESULT = null;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_listgen_if",12, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 73:
          {
            ExprPair RESULT = null;
		int lvalueleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int lvalueright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprNode lvalue = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int rvalueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int rvalueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode rvalue = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new ExprPair(lvalue,rvalue);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("kvexpr",15, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 74:
          {
            ArrayList RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ArrayList elist = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_kvexpr_list2",18, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 75:
          {
            ArrayList RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ArrayList elist = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_kvexpr_list2",18, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 76:
          {
            ArrayList RESULT = null;

		RESULT = new ArrayList<ExprPair>();
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_kvexpr_list2",18, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 77:
          {
            ArrayList RESULT = null;
		int oneKvExprleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int oneKvExprright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprPair oneKvExpr = (ExprPair)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createExprPairList(oneKvExpr);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("kvexpr_list",17, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 78:
          {
            ArrayList RESULT = null;
		int kvExprListleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int kvExprListright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ArrayList kvExprList = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int oneKvExprleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int oneKvExprright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprPair oneKvExpr = (ExprPair)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	kvExprList.add(oneKvExpr); RESULT = kvExprList;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("kvexpr_list",17, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 79:
          {
            StringExprPair RESULT = null;
		int lvalueleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int lvalueright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		IToken lvalue = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int rvalueleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int rvalueright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode rvalue = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new StringExprPair(lvalue.getStringValue(),lvalue.getSourceRange(),rvalue);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("fvexpr",16, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 80:
          {
            ArrayList RESULT = null;
		int rleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int rright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ArrayList r = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = r;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_fvexpr_list2",20, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 81:
          {
            ArrayList RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ArrayList elist = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_fvexpr_list2",20, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 82:
          {
            ArrayList RESULT = null;

		RESULT = new ArrayList<StringExprPair>();
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_fvexpr_list2",20, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 83:
          {
            ArrayList RESULT = null;
		int onevexprleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int onevexprright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		StringExprPair onevexpr = (StringExprPair)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createStringExprPairList(onevexpr);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("fvexpr_list",19, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 84:
          {
            ArrayList RESULT = null;
		int alistleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int alistright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ArrayList alist = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int aleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int aright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		StringExprPair a = (StringExprPair)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	alist.add(a); RESULT = alist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("fvexpr_list",19, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 85:
          {
            ExprNode RESULT = null;
		int node2left = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int node2right = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode node2 = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = node2;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_expr",11, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 86:
          {
            ExprNode RESULT = null;

	RESULT = null;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_expr",11, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 87:
          {
            ExprCommaList RESULT = null;
		int nodeleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int noderight = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode node = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new ExprCommaList().add(node);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_entry_expr_list",3, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 88:
          {
            ExprCommaList RESULT = null;
		int preExprLeft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int preExprRight = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprCommaList preExpr = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int nodeleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int noderight = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode node = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	preExpr.add(node); RESULT = preExpr;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_entry_expr_list",3, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 89:
          {
            ExprCommaList RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprCommaList elist = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_expr_list",2, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 90:
          {
            ExprCommaList RESULT = null;

	RESULT = new ExprCommaList();
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_expr_list",2, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 91:
          {
            ExprCommaList RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprCommaList elist = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_expr_list2",4, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 92:
          {
            ExprCommaList RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).right;
		ExprCommaList elist = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)).value;
	RESULT = elist.setTrailingComma(true);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_expr_list2",4, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-1)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 93:
          {
            ExprCommaList RESULT = null;

	RESULT = new ExprCommaList();
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_expr_list2",4, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 94:
          {
            ExprCommaList RESULT = null;
		int nodeleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int noderight = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode node = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = new ExprCommaList().add(node);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr_list",1, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 95:
          {
            ExprCommaList RESULT = null;
		int preExprLeft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int preExprRight = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ExprCommaList preExpr = (ExprCommaList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int nodeleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int noderight = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ExprNode node = (ExprNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	preExpr.add(node); RESULT = preExpr;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("expr_list",1, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 96:
          {
            ArrayList RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		ArrayList elist = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_stmt_list",7, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 97:
          {
            ArrayList RESULT = null;

		RESULT = new ArrayList<StmtNode>();
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_stmt_list",7, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 98:
          {
            ArrayList RESULT = null;
		int stmtleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int stmtright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		StmtNode stmt = (StmtNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createStmtList(stmt);
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("",6, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 99:
          {
            ArrayList RESULT = null;
		int stmtListleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int stmtListright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		ArrayList stmtList = (ArrayList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int stmtleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int stmtright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		StmtNode stmt = (StmtNode)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	stmtList.add(stmt); RESULT = stmtList;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("",6, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 100:
          {
            StringRangeList RESULT = null;
		int elistleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int elistright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		StringRangeList elist = (StringRangeList)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = elist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_id_list",9, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 101:
          {
            StringRangeList RESULT = null;

		RESULT = new StringRangeList();
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("opt_id_list",9, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 102:
          {
            StringRangeList RESULT = null;
		int idleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int idright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken id = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	RESULT = createStringRangeList(id.getStringRange());
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("id_list",8, ((Symbol)CUP$ScriptExpressionParser$stack.peek()), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

        case 103:
          {
            StringRangeList RESULT = null;
		int alistleft = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).left;
		int alistright = ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).right;
		StringRangeList alist = (StringRangeList)((Symbol) CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)).value;
		int idleft = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).left;
		int idright = ((Symbol)CUP$ScriptExpressionParser$stack.peek()).right;
		IToken id = (IToken)((Symbol) CUP$ScriptExpressionParser$stack.peek()).value;
	alist.add(id.getStringRange()); RESULT = alist;
              CUP$ScriptExpressionParser$result = parser.getSymbolFactory().newSymbol("id_list",8, ((Symbol)CUP$ScriptExpressionParser$stack.elementAt(CUP$ScriptExpressionParser$top-2)), ((Symbol)CUP$ScriptExpressionParser$stack.peek()), RESULT);
            }
          return CUP$ScriptExpressionParser$result;

          default:
            throw new Exception(
               "Invalid action number "+CUP$ScriptExpressionParser$act_num+"found in internal parse table");

        }
    }

  public final Symbol CUP$ScriptExpressionParser$do_action(
    int                        CUP$ScriptExpressionParser$act_num,
    lr_parser                  CUP$ScriptExpressionParser$parser,
    Stack                      CUP$ScriptExpressionParser$stack,
    int                        CUP$ScriptExpressionParser$top)
    throws java.lang.Exception
    {
      return CUP$ScriptExpressionParser$do_action_part00000000(
               CUP$ScriptExpressionParser$act_num,
               CUP$ScriptExpressionParser$parser,
               CUP$ScriptExpressionParser$stack,
               CUP$ScriptExpressionParser$top);
    }
}
}
