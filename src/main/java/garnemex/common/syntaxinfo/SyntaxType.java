package garnemex.common.syntaxinfo;

/**
 * What a piece of source is, as the parsers record it for the assemble info's syntax section
 * (-asminfo syntax). The name is what that section prints.
 */
public enum SyntaxType {
    label,
    directive,
    ppDirective,
    macroExecution,
    pseudoCommandExecution,
    operator,
    functionCall,
    objFunctionCall,
    objFieldReference,
    symbolReference
}
