package components;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a renamed component-injection library: describes a component (its type, whether it
 * goes into a set of that type, its dependencies and the factory that creates it).
 */
public final class ComponentSpec {

    final Class<?> type;
    final boolean intoSet;
    final List<DependencySpec> dependencies;
    final Factory factory;

    private ComponentSpec(Class<?> type, boolean intoSet, List<DependencySpec> dependencies, Factory factory) {
        this.type = type;
        this.intoSet = intoSet;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static Builder builder(Class<?> type) {
        return new Builder(type, false);
    }

    public static Builder intoSetBuilder(Class<?> type) {
        return new Builder(type, true);
    }

    /** A component that is the given instance. */
    public static ComponentSpec of(Object instance, Class<?> type) {
        return builder(type).factory(container -> instance).build();
    }

    /** A component that is the given instance, in the set of its type. */
    public static ComponentSpec intoSet(Object instance, Class<?> type) {
        return intoSetBuilder(type).factory(container -> instance).build();
    }

    public interface Factory {
        Object create(ComponentContainer container);
    }

    public static final class Builder {
        private final Class<?> type;
        private final boolean intoSet;
        private final List<DependencySpec> dependencies = new ArrayList<>();
        private Factory factory;

        private Builder(Class<?> type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        public Builder add(DependencySpec dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder factory(Factory factory) {
            this.factory = factory;
            return this;
        }

        public ComponentSpec build() {
            if (factory == null) {
                throw new IllegalStateException("Missing factory for " + type.getName());
            }
            return new ComponentSpec(type, intoSet, dependencies, factory);
        }
    }
}
