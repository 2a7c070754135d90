package com.game.SkaterBoy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, as a phone starts the game in a new process: the game's
 * static state (the music playing, pending input, counters) does not carry over from an earlier
 * test, as it would in Robolectric's shared sandbox.
 */
public class NewProcessRunner extends RobolectricTestRunner {
	public NewProcessRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The per-method key makes each test's configuration unequal to the others, so Robolectric
		// cannot reuse a cached sandbox and builds a new one.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
				.build();
	}
}
