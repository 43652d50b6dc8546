/*
 * Guice Provider that draws a fresh number from the injected generator on each Integer request;
 * with a shared singleton generator, numbers stay unique across injections.
 */
package com.albevan.utils;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Provider of unique random numbers from a UniqueRandomGenerator
 * 
 * 
 */
public class UniqueRandomNumberProvider implements Provider<Integer>
{
	private final UniqueRandomGenerator _uniqueRandomGenerator;

	@Inject
	public UniqueRandomNumberProvider(final UniqueRandomGenerator uniqueRandomGenerator)
	{
		_uniqueRandomGenerator = uniqueRandomGenerator;
	}

	@Override
	public Integer get()
	{
		return _uniqueRandomGenerator.getUniqueRandomNumber();
	}

}
