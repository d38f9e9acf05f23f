// Stand-in for the components library's container: registered instances by qualified type.
package androidx.appcompat.widget;

import components.QualifiedType;

import inject.LazyValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ComponentContainer {
    public final HashMap<QualifiedType, Object> instances = new HashMap<>();
    public final HashMap<QualifiedType, Set> sets = new HashMap<>();

    public final Object a(Class type) {
        return f(QualifiedType.of(type));
    }

    /** Every instance registered into the set type; empty when none. */
    public final Set b(QualifiedType type) {
        Set set = sets.get(type);
        return set == null ? new HashSet() : new HashSet(set);
    }

    public final LazyValue c(Class type) {
        return () -> a(type);
    }

    public final Object f(QualifiedType type) {
        return instances.get(type);
    }
}
