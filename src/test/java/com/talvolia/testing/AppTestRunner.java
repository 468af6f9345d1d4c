package com.talvolia.testing;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.ClassDetails;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner for this app. Robolectric never loads a class of the {@code kotlin.} package in its sandbox,
 * but the minified build put two of the app's own classes there ({@code kotlin.jvm.internal.i_2} and
 * {@code UiUtils}); loaded outside the sandbox, their methods that take Android types fail to link. This runner
 * loads those two in the sandbox too, installs the manifest's content providers and the stand-in for the device's
 * Android keystore, and is otherwise Robolectric's.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static final String[] OWN = {"kotlin.jvm.internal.i_2", "kotlin.jvm.internal.UiUtils"};

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // the device's Android keystore, which the app's at-rest encryption (Tink) keys live in
        host.AndroidKeyStoreStandIn.install();
    }

    /**
     * Installs the manifest's content providers before the Application is created, as the platform does
     * (Robolectric leaves them out by default): Picasso, WorkManager and androidx.startup take their context there.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = sandbox.getClass().getMethod("getTestEnvironment").invoke(sandbox);
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * Each test gets a sandbox of its own, as each start of the app gets a fresh process: the app's singletons
     * (account session, services, SDK state) hold nothing from the test before. Robolectric shares one per config.
     */
    @Override
    protected org.robolectric.internal.AndroidSandbox getSandbox(FrameworkMethod method) {
        try {
            java.lang.reflect.Field manager = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            manager.setAccessible(true);
            java.lang.reflect.Field cache = manager.get(this).getClass().getDeclaredField("sandboxesByKey");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(manager.get(this))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return super.getSandbox(method);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new OwnConfig(super.createClassLoaderConfig(method));
    }

    /**
     * The one class of Places (6.1.0) whose switch throws Java 21's {@code java.lang.MatchException}, which ART has
     * and this Java 17 host lacks: it is loaded with that name pointed at {@link MatchException}.
     */
    private static final String JAVA21 = "com.google.android.libraries.places.internal.zzdu";

    /** Java 21's MatchException for the Java 17 host (see {@link #JAVA21}). */
    public static final class MatchException extends RuntimeException {
        public MatchException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static final class OwnConfig extends InstrumentationConfiguration {
        private final InstrumentationConfiguration base;

        OwnConfig(InstrumentationConfiguration base) {
            super(base.classNameTranslations(), base.methodsToIntercept(), Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList(), null);
            this.base = base;
        }

        @Override public boolean shouldAcquire(String name) {
            for (String own : OWN) {
                if (name.equals(own) || name.startsWith(own + "$")) return true;
            }
            return base.shouldAcquire(name);
        }
        @Override public boolean shouldInstrument(ClassDetails details) {
            return JAVA21.equals(details.getName()) || base.shouldInstrument(details);
        }
        @Override public boolean shouldAcquireResource(String name) { return base.shouldAcquireResource(name); }
        @Override public Set<MethodRef> methodsToIntercept() { return base == null ? super.methodsToIntercept() : base.methodsToIntercept(); }
        @Override public Map<String, String> classNameTranslations() { return base == null ? super.classNameTranslations() : base.classNameTranslations(); }
        @Override public String remapParamType(String type) { return base == null ? super.remapParamType(type) : base.remapParamType(type); }
        @Override public String remapParams(String params) { return base == null ? super.remapParams(params) : base.remapParams(params); }
        @Override public String mappedTypeName(String type) {
            if (type.equals("java/lang/MatchException")) return MatchException.class.getName().replace('.', '/');
            return base == null ? super.mappedTypeName(type) : base.mappedTypeName(type);
        }
        @Override public boolean equals(Object o) { return o instanceof OwnConfig && base.equals(((OwnConfig) o).base); }
        @Override public int hashCode() { return base.hashCode() * 31 + 7; }
    }
}
