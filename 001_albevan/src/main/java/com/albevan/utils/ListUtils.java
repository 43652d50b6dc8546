package com.albevan.utils;

import java.util.List;

public class ListUtils
{

	private ListUtils()
	{

	}

	/**
	 * Null lists, a null or NaN epsilon and differing sizes all give false; two empty lists give
	 * true.
	 */
	public static boolean listEquals(final List<Double> list_1, final List<Double> list_2, final Double epsilon)
	{
		if (list_1 == null)
		{
			return false;
		}

		if (list_2 == null)
		{
			return false;
		}

		if (epsilon == null)
		{
			return false;
		}

		if (Double.isNaN(epsilon))
		{
			return false;
		}

		if (list_1.size() != list_2.size())
		{
			return false;
		}

		if (list_1.isEmpty())
		{
			return true;
		}

		for (int i = 0; i < list_1.size(); i++)
		{
			// Exact comparison first so equal infinities match, since their difference is NaN.
			int result = Double.compare(list_1.get(i), list_2.get(i));
			// If the result is not 0, we know that the two numbers are not the
			// same,
			// but the arbitrary fixed eps comparison will ensure that two
			// numbers
			// are compared correctly for the specified precision

			if (result != 0)
			{
				// Negative epsilon is treated as its magnitude. Example: 1.0 and 1.05 with epsilon
				// 0.1 compare equal.
				if (Math.abs(list_1.get(i) - list_2.get(i)) > Math.abs(epsilon))
				{
					return false;
				}
			}
		}

		return true;
	}
}
