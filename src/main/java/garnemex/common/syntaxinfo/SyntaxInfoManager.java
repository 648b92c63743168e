package garnemex.common.syntaxinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the syntax information the parsers find, in the order they find it.
 */
public class SyntaxInfoManager {
    private final List<SyntaxInfo> syntaxInfo = new ArrayList<>();

    public void add(SyntaxInfo info) {
        syntaxInfo.add(info);
    }

    public List<SyntaxInfo> getSyntaxInfo() {
        return syntaxInfo;
    }
}
