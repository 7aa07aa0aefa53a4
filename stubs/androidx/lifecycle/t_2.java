package androidx.lifecycle;

/**
 * Stand-in for a renamed (obfuscated) class: the process lifecycle owner. It hands on to androidx's
 * {@link ProcessLifecycleOwner}, so an added {@link d_2} gets f() when the app comes to the foreground.
 */
public final class t_2 {

    private static final t_2 instance = new t_2();

    public static t_2 i() {
        return instance;
    }

    public ProcessLifecycle getLifecycle() {
        return new ProcessLifecycle(ProcessLifecycleOwner.get().getLifecycle());
    }

    public static final class ProcessLifecycle {
        private final Lifecycle lifecycle;

        ProcessLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        /** Adds the observer. */
        public void a(d_2 observer) {
            lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
                switch (event) {
                    case ON_CREATE:
                        observer.a(owner);
                        break;
                    case ON_START:
                        observer.f(owner);
                        break;
                    case ON_RESUME:
                        observer.b(owner);
                        break;
                    case ON_PAUSE:
                        observer.c(owner);
                        break;
                    case ON_STOP:
                        observer.d(owner);
                        break;
                    case ON_DESTROY:
                        observer.e(owner);
                        break;
                    default:
                        break;
                }
            });
        }
    }
}
