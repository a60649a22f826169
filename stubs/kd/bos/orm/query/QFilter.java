/* Stand-in of the host platform: a query condition (=, !=, in) on a field or dotted path, with the conditions joined to it by and. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Host;

public class QFilter {

    private final String field;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter other) {
        ands.add(other);
        return this;
    }

    /** Whether the row matches this condition and those joined to it. */
    public boolean test(DynamicObject row) {
        return matches(row) && ands.stream().allMatch(and -> and.test(row));
    }

    /** Whether the row matches this condition; on a path through an entry or a multi-select, whether any of its rows does. */
    private boolean matches(DynamicObject row) {
        List<String> actual = texts(row, field);
        if ("in".equals(cp)) {
            Collection<?> items = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            return items != null && items.stream().map(Host::text).anyMatch(actual::contains);
        }
        boolean same = value != null && actual.contains(Host.text(value));
        return "!=".equals(cp) ? !same : same;
    }

    /** The texts of the path's values, walking each row of a collection on the way. */
    private static List<String> texts(DynamicObject row, String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            String text = row.getString(path);
            return text == null ? List.of() : List.of(text);
        }
        Object head = row.get(path.substring(0, dot));
        if (head instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) head).stream().flatMap(item -> texts(item, path.substring(dot + 1)).stream())
                .collect(Collectors.toList());
        }
        return head instanceof DynamicObject ? texts((DynamicObject) head, path.substring(dot + 1)) : List.of();
    }
}
