package components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a renamed component-injection library: the container that the factories get. It
 * creates each component once, when first asked for, after checking its dependencies.
 */
public final class ComponentContainer {

    private final List<ComponentSpec> specs;
    private final Map<ComponentSpec, Object> instances = new HashMap<>();

    public ComponentContainer(List<ComponentSpec> specs) {
        this.specs = new ArrayList<>(specs);
    }

    /** The one component of this type (or the first of its set). */
    public <T> T get(Class<T> type) {
        for (ComponentSpec spec : specs) {
            if (spec.type == type) {
                return type.cast(create(spec));
            }
        }
        throw new IllegalArgumentException("No component of type " + type.getName());
    }

    /** Every component of this type that was added into its set. */
    public <T> Set<T> setOf(Class<T> type) {
        Set<T> set = new LinkedHashSet<>();
        for (ComponentSpec spec : specs) {
            if (spec.type == type && spec.intoSet) {
                set.add(type.cast(create(spec)));
            }
        }
        return set;
    }

    private synchronized Object create(ComponentSpec spec) {
        if (!instances.containsKey(spec)) {
            for (DependencySpec dependency : spec.dependencies) {
                if (!dependency.set && specs.stream().noneMatch(s -> s.type == dependency.type)) {
                    throw new IllegalStateException(spec.type.getName() + " needs " + dependency.type.getName());
                }
            }
            instances.put(spec, spec.factory.create(this));
        }
        return instances.get(spec);
    }
}
