package System.Convert;

import com.wolfram.jlink.Expr;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class Options implements Iterable<Map.Entry<Expr, Expr>> {

    /**
     * Shared instance for absent, empty or malformed options.
     */
    private final static Options NO_OPTIONS =
        new Options(Collections.<Expr, Expr>emptyMap());
    private final Map<Expr, Expr> options;

    private Options(Map<Expr, Expr> options) {
        assert null != options;
        this.options = options;
    }

    /**
     * Requires opts to be a List of Rule[option, value] or a
     * single Rule[option, value].
     * @param opts A valid set of options or null if there are none.
     * @return Instance of <code>Options</code> representing the provided
     *          options.
     */
    static Options getInstance(Expr opts) {
        if (null != opts && opts.length() != 0) {
            Map<Expr, Expr> options =
                addTo(new HashMap<Expr, Expr>(2 * opts.length() + 1), opts);
            if (null != options && !options.isEmpty()) {
                return new Options(Collections.unmodifiableMap(options));
            } else {
                return NO_OPTIONS;
            }
        } else {
            return NO_OPTIONS;
        }
    }

    private static Map<Expr, Expr> addTo(Map<Expr, Expr> lookup, Expr opts) {
        if (opts.listQ()) {
            // Walking back to front makes the first rule for a repeated option win, since earlier
            // rules are put last. Nested lists are flattened by recursion.
            for (int i = opts.length(); i > 0; --i) {
                Expr option = opts.part(i);
                if (null == addTo(lookup, option)) {
                    return null;
                }
            }
        } else {
            // Any element that is not a two-argument Rule rejects the whole set, which then
            // becomes NO_OPTIONS.
            if (opts.length() != 2 || !ExcelDump.RULE.equals(opts.head())) {
                return null;
            }
            lookup.put(opts.part(1), opts.part(2));
        }
        return lookup;
    }

    @Override public Iterator<Map.Entry<Expr, Expr>> iterator() {
        return options.entrySet().iterator();
    }

    /**
     * Lookup an option.
     * @param option Which option.
     * @return <code>null</code> if this instance doesn't contain the option,
     * otherwise the value of the option, which may be the symbol Automatic
     * or Null.
     */
    public Expr get(Expr option) {
        return options.get(option);
    }

    public int size() {
        return options.size();
    }

    public boolean hasOption(Expr option) {
        return options.containsKey(option);
    }
}
