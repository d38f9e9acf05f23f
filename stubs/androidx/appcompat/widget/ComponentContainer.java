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

    public final Object get(Class type) {
        return get(QualifiedType.of(type));
    }

    /** Every instance registered into the set type; empty when none. */
    public final Set setOf(QualifiedType type) {
        Set set = sets.get(type);
        return set == null ? new HashSet() : new HashSet(set);
    }

    public final LazyValue getProvider(Class type) {
        return () -> get(type);
    }

    public final Object get(QualifiedType type) {
        return instances.get(type);
    }
}
