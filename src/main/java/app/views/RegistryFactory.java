/*
 * Provider that returns a new ErrorCollectorRegistry on each get call; InstanceHolder holds one
 * shared factory, created when the holder class is first used.
 */
package app.views;

import inject.InstanceProvider;

/**
 * Provides new ErrorCollectorRegistry instances.
 */

public final class RegistryFactory implements InstanceProvider {
    @Override
    public final Object get() {
        return new ErrorCollectorRegistry();
    }

    public static final class InstanceHolder {
        public static final RegistryFactory INSTANCE = new RegistryFactory();
    }
}
