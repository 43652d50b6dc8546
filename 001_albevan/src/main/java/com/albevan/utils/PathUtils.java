package com.albevan.utils;

import java.io.File;

public class PathUtils
{

	private PathUtils()
	{
	}

	/**
	 * Directory part of a file path; "." for a bare file name.
	 */
	public static String getDirectory(final String path)
	{
		final String parent = new File(path).getParent();
		// Example: "a/b.txt" gives "a"; "b.txt" has no parent and gives ".".
		return parent != null ? parent : ".";
	}
}
