/*
 * Configures java.util.logging loggers per package name. Records go to a socket on localhost port
 * 4545 if one accepts the connection, else to rotating files in the temp directory, else to the
 * console. A static list remembers which loggers were configured, so each package is set up once
 * and later calls leave it unchanged.
 */
package com.albevan.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.SocketHandler;

public class LogManager
{
	private static final String LOGGER_IP_ADDRESS = "127.0.0.1";
	private static final String URCAP_EXTENSION_PACKAGE_NAME = "com.albevan";
	private static final String URCAP_EXTENSION_LOG_FILENAME = "urcap_extension";
	
	private static final int LOGGER_PORT = 4545;
	private static final int SIZE_1K = 1024;
	private static final int SIZE_1M = SIZE_1K * 1024;
	
	/**
	 * Configured loggers, matched by name in isAlreadySetup.
	 */
	private static final List<Logger> LOGGERS = new ArrayList<Logger>();

	public static void setupProjectLogging(final String filename, final String packageName, final Level level)
	{
		// Configures the caller's package and also the shared com.albevan package.
		setup(filename, packageName, level, LOGGER_IP_ADDRESS);
		setupUrcapExtensionLogging(level);
	}
	
	private static void setupUrcapExtensionLogging(final Level level)
	{
		setup(URCAP_EXTENSION_LOG_FILENAME, URCAP_EXTENSION_PACKAGE_NAME, level, LOGGER_IP_ADDRESS);
	}

	private static void setup(final String filename, final String packageName, final Level level, final String ipAddress)
	{
		Handler handler;
		final Logger logger = Logger.getLogger(packageName);

		// A repeat call for the same package returns here, so handlers are not stacked and the
		// level from the first call stays in effect.
		if (isAlreadySetup(logger))
			return;

		logger.setLevel(level);
		handler = getSocketHandler(logger, filename, ipAddress);
		logger.addHandler(handler);
		// Stops records from also going to the parent loggers' handlers, so each record is written
		// once by this handler.
		logger.setUseParentHandlers(false);
		
		LOGGERS.add(logger);
	}

	private static Handler getSocketHandler(final Logger logger, final String filename, final String ipAddress)
	{
		// The console handler is the last resort and stays only if both the socket and the file
		// handler fail to open.
		Handler handler = new ConsoleHandler();
		try
		{
			handler = new SocketHandler(ipAddress, LOGGER_PORT);
		}
		catch (IOException ex)
		{
			logger.log(Level.SEVERE, ex.toString());
			try
			{
				// %t is the system temp directory and %g the generation number; up to 3 files of
				// 10 MiB (10 × 1,048,576 bytes) rotate.
				handler = new FileHandler("%t/" + filename + ".%g.log", SIZE_1M * 10, 3);
			}
			catch (IOException ex1)
			{
				logger.log(Level.SEVERE, null, ex1);
			}
			catch (SecurityException ex1)
			{
				logger.log(Level.SEVERE, null, ex1);
			}
		}

		handler.setFormatter(new SimpleFormatter());

		return handler;
	}

	private static boolean isAlreadySetup(final Logger logger)
	{
		for(Logger setupLogger : LOGGERS)
		{
			if (setupLogger.getName().equals(logger.getName()))
				return true;
		}
		
		return false;
	}
}
