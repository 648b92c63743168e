package garnemex.common.assmbleinfo;

import java.util.EnumSet;
import java.util.Set;

import garnemex.nonasm.tools.EnumUtil;

/**
 * The assemble-info sections chosen with -asminfo. Starts empty, so nothing is written until a
 * section is added.
 */
public class AssembleInfoTypePool {
    private Set<AssembleInfoType> types = EnumSet.noneOf(AssembleInfoType.class);

    /**
     * Adds the sections named in a comma-separated list, for example "errors,syntax". Names are
     * matched without regard to case, and "all" adds every section. An unknown name throws; the
     * names before it stay added.
     */
    public void parseAndAdd(String list) {
        for (String name : list.split(",")) {
            String trimmed = name.trim();
            if (trimmed.equalsIgnoreCase("all")) {
                types.addAll(EnumSet.allOf(AssembleInfoType.class));
                continue;
            }
            AssembleInfoType type = EnumUtil.get(AssembleInfoType.class, trimmed);
            if (type == null)
                throw new IllegalArgumentException("Unknown assemble info type '" + trimmed
                        + "'. Use all or any of: " + EnumSet.allOf(AssembleInfoType.class));
            types.add(type);
        }
    }

    public boolean includes(AssembleInfoType type) {
        return types.contains(type);
    }

    public boolean isEmpty() {
        return types.isEmpty();
    }
}
