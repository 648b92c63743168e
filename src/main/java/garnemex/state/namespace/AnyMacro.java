package garnemex.state.namespace;

import garnemex.pass.asmnode.metanodes.MacroDefinitionRootNode;
import garnemex.plugins.interf.macro.IMacro;

/**
 * Just a struct that includes all the different kinds of macros we have
 * 
 */
public class AnyMacro
{
    public MacroDefinitionRootNode user = null;
    public IMacro plugin = null;

    /**
     * Exactly one of user or plugin is set, depending on which constructor ran; the other stays
     * null.
     */
    public AnyMacro(MacroDefinitionRootNode m)
    {
        this.user = m;
    }

    public AnyMacro(IMacro m)
    {
        this.plugin = m;
    }
}
