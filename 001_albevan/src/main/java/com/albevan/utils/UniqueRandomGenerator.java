/*
 * Hands out random integers from 0 to 99999, never repeating one within an instance, by redrawing
 * whenever the set already holds the value; @Singleton lets Guice share one instance.
 */
package com.albevan.utils;

import com.google.common.collect.Sets;
import com.google.inject.Singleton;

import java.util.Random;
import java.util.Set;

@Singleton
public class UniqueRandomGenerator
{

	private static final Random RANDOM = new Random();
	private final Set<Integer> _generatedNumbers = Sets.newHashSet();

	public int getUniqueRandomNumber()
	{
		int number = RANDOM.nextInt(100000);
		while (!_generatedNumbers.add(number))
		{
			number = RANDOM.nextInt(100000);
		}
		return number;
	}

}
