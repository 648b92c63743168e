/*
 * Holds a segment modifier given either as a script node or as a plugin; each constructor fills
 * one field and leaves the other null.
 */
package garnemex.state.namespace;

import garnemex.pass.asmnode.metanodes.MacroDefinitionRootNode;
import garnemex.plugins.interf.segmentmodifier.ISegmentModifier;

public class AnySegmentModifier
{
    public MacroDefinitionRootNode script = null;
    public ISegmentModifier plugin = null;

    public AnySegmentModifier(MacroDefinitionRootNode m)
    {
        this.script = m;
    }

    public AnySegmentModifier(ISegmentModifier m)
    {
        this.plugin = m;
    }
}
