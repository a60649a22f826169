/* Stand-in of the host platform: a query condition (=, !=, in) on a field or dotted path. */
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;

public class QFilter {

    private final String field;
    private final String cp;
    private final Object value;

    public QFilter(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        String actual = row.getString(field);
        if ("in".equals(cp)) {
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            return items != null && actual != null
                && items.stream().map(Host::text).collect(Collectors.toSet()).contains(actual);
        }
        boolean same = actual != null && value != null && actual.equals(Host.text(value));
        return "!=".equals(cp) ? !same : same;
    }
}
