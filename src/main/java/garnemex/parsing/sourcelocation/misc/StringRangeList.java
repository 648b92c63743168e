/*
 * An ArrayList of StringRange entries with factory methods that build a list from varargs or from
 * any collection. It also overrides subList to return a standalone StringRangeList and offers a
 * helper that extracts only the strings, in list order.
 */
package garnemex.parsing.sourcelocation.misc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringRangeList extends ArrayList<StringRange> {
    private static final long serialVersionUID = 1L;

    public static StringRangeList createAndAdd(StringRange... args) {
        StringRangeList list = new StringRangeList();
        for (StringRange e : args)
            list.add(e);
        return list;
    }

    public static StringRangeList createAndAdd(Collection<StringRange> args) {
        StringRangeList list = new StringRangeList();
        for (StringRange e : args)
            list.add(e);
        return list;
    }

    /**
     * Unlike ArrayList.subList, the elements of the view are copied into a new list. Adding to or
     * removing from the result therefore does not write through to this list.
     */
    @Override
    public StringRangeList subList(int start, int end) {
        return createAndAdd(super.subList(start, end));
    }

    public List<String> getStringList() {
        List<String> result = new ArrayList<String>();
        for (StringRange r : this) {
            result.add(r.string);
        }
        return result;
    }
}
