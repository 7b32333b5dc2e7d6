// Stand-in for Realm (io.realm), whose native core cannot load here: the few members the app
// calls, over in-memory lists.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A query over one model class. Conditions name the model's fields (read by reflection) and
 * are all joined with AND; not() negates the condition that follows it.
 */
public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Class<E> clazz;
    private final Map<String, Field> fieldCache = new HashMap<>();
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Boolean> negated = new ArrayList<>();
    private boolean negateNext;
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        field(fieldName);
        fields.add(fieldName);
        conditions.add(condition);
        negated.add(negateNext);
        negateNext = false;
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                if (v == null || value == null) {
                    return v == value;
                }
                // A field of any type matches here when its toString text equals the value,
                // whereas Realm rejects a String value for a field that is not a string.
                return v.toString().equals(value);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return value.equals(v);
            }
        });
    }

    /** Case.INSENSITIVE is the only casing the app asks for. */
    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        // The casing argument is ignored here and matching is always case-insensitive, whereas
        // Realm with Case.SENSITIVE matches case exactly.
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return v != null && v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
        });
    }

    public RealmQuery<E> in(String fieldName, final String[] values) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object v) {
                return v != null && Arrays.asList(values).contains(v.toString());
            }
        });
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        field(fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        synchronized (Realm.STORE) {
            List<E> rows = run();
            return rows.isEmpty() ? null : rows.get(0);
        }
    }

    /**
     * The matching objects of the store, in insertion order or sorted; strings sort ignoring
     * case, and objects whose sort field is null come first.
     */
    List<E> run() {
        List<E> rows = new ArrayList<>();
        for (Object object : Realm.table(clazz)) {
            boolean match = true;
            for (int i = 0; i < conditions.size() && match; i++) {
                match = conditions.get(i).matches(value(object, fields.get(i))) != negated.get(i);
            }
            if (match) {
                rows.add(clazz.cast(object));
            }
        }
        if (sortField != null) {
            Comparator<E> comparator = new Comparator<E>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public int compare(E a, E b) {
                    Object x = value(a, sortField);
                    Object y = value(b, sortField);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : -1) : 1;
                    }
                    if (x instanceof String) {
                        return ((String) x).compareToIgnoreCase((String) y);
                    }
                    return ((Comparable) x).compareTo(y);
                }
            };
            Collections.sort(rows, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        }
        return rows;
    }

    private Field field(String fieldName) {
        Field known = fieldCache.get(fieldName);
        if (known != null) {
            return known;
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                fieldCache.put(fieldName, field);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    private Object value(Object object, String fieldName) {
        try {
            return field(fieldName).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
