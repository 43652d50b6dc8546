package com.albevan.trajectories.driver;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.albevan.driver.DriverClient;
import com.albevan.driver.DriverCommand;
import com.albevan.driver.DriverCommandAnswer;
import com.albevan.net.socket.SocketProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each command opens a fresh socket and closes it afterwards, so the connection fields only hold
 * the socket of the command in progress. Callers must not share one instance across threads.
 */
public class SensorDriverClient implements DriverClient
{
	private static final Logger LOG = Logger.getLogger(SensorDriverClient.class.getName());

	private static final int DEFAULT_SOCKET_TIMEOUT = 30000;

	private final int _timeoutMilliseconds;
	private final SocketProvider _socketProvider;
	private Socket _sensorSocket;
	private OutputStreamWriter _writer;
	private BufferedReader _reader;

	/**
	 * Injected constructor using the default socket timeout.
	 *
	 * @param socketProvider			Socket provider for internal use.
	 */
	@Inject
	public SensorDriverClient(SensorDriverSocketProvider socketProvider)
	{
		this(DEFAULT_SOCKET_TIMEOUT, socketProvider);
	}

	/**
	 * Assisted-injection constructor with a custom socket timeout.
	 *
	 * @param timeoutMilliseconds		socket timeout in milliseconds.
	 * @param socketProvider			Socket provider for internal use.
	 */
	@AssistedInject
	public SensorDriverClient(@Assisted int timeoutMilliseconds, SensorDriverSocketProvider socketProvider)
	{
		_timeoutMilliseconds = timeoutMilliseconds;
		_socketProvider = socketProvider;

		// Connects once at construction. Every sendCommand connects again anyway, so a failure
		// here is only logged.
		connectToDriver();
		closeConnection();
	}

	@Override
	public DriverCommandAnswer sendCommand(DriverCommand command)
	{
		DriverCommandAnswer answer = new DriverCommandAnswer();
		try
		{
			if (connectToDriver())
			{
				// The command text is the enum's toString value. No line terminator is appended
				// here.
				_writer.write(command.toString());
				_writer.flush();
				// A single read fills as much of the answer buffer as is available at that moment.
				// A reply longer than the buffer, or one split across packets, can come back
				// partial.
				_reader.read(answer.getBuffer());
				answer.setStatus(DriverCommandAnswer.Status.SUCCESS);
			}
			else
			{
				// Connection failure is reported as ERROR rather than thrown, so callers must
				// check the status.
				answer.setStatus(DriverCommandAnswer.Status.ERROR);
			}
		}
		catch (IOException ex)
		{
			answer.setStatus(DriverCommandAnswer.Status.ERROR);
			LOG.log(Level.SEVERE, "Could not send command to sensor driver.", ex);
		}
		finally
		{
			// Runs on success, on error and on exception, so the next call always starts from a
			// new connection.
			closeConnection();
		}
		return answer;
	}

	/**
	 * Close the connection to the sensor driver.
	 */
	public void closeConnection()
	{
		try
		{
			if (_sensorSocket != null)
			{
				_sensorSocket.close();
			}
		}
		catch (IOException ex)
		{
			LOG.log(Level.SEVERE, "Could not close sensor socket.", ex);
		}
	}

	/**
	 * Verify if expect state and current state are equals.
	 *
	 * @param sensorDriverState expected state.
	 * @return true if expected state match current state, false otherwise.
	 */
	public boolean confirmCurrentSensorDriverState(SensorDriverState sensorDriverState)
	{
		return getCurrentSensorState().equals(sensorDriverState.toString());
	}

	/**
	 * @return true if sensor is connected, false otherwise.
	 */
	public boolean isSensorConnected()
	{
		DriverCommandAnswer firmwareVersionAnswer = sendCommand(SensorDriverCommand.FIRMWARE_VERSION);
		DriverCommandAnswer currentStateAnswer = sendCommand(SensorDriverCommand.CURRENT_STATE);
		
		// A failed first pair of commands is retried exactly once. Only the second pair's answers
		// are checked below.
		if (firmwareVersionAnswer.getStatus().equals(DriverCommandAnswer.Status.ERROR) ||
			currentStateAnswer.getStatus().equals(DriverCommandAnswer.Status.ERROR)) 
		{
			/* 
			 * Try one more time with the same commands.
			 */
			firmwareVersionAnswer = sendCommand(SensorDriverCommand.FIRMWARE_VERSION);
			currentStateAnswer = sendCommand(SensorDriverCommand.CURRENT_STATE);
		}
		 
		if (firmwareVersionAnswer.isEmpty() || currentStateAnswer.isEmpty()) 
		{
			return false;
		}
		/*
		 * Check the first two characters of the firmware name against "FS".
		 */
		char[] charArrayFWV = firmwareVersionAnswer.getBuffer();
		// Reads indexes 0 and 1 directly. The isEmpty check above is the only guard on buffer
		// length.
		if (charArrayFWV[0] != 'F' || charArrayFWV[1] != 'S')
		{ 
			return false;
		}

		/*
		 * The state must not be "INIT", otherwise the sensor is still not connected.
		 */
		return (!currentStateAnswer.getContents().equals(SensorDriverState.INIT.toString()));
	}

	/**
	 * Try n retries on waiting for the sensor to be connected.
	 *
	 * @param retries max number of retries.
	 * @param delayMs delay in milliseconds between retries.
	 * @return true if the sensor is connected, false otherwise.
	 */
	public boolean waitForSensorConnected(int retries, int delayMs)
	{
		boolean sensorIsConnected;
		// The assignment runs before the retry test, so the sensor is probed retries+1 times at
		// most. With retries=0 it is probed once and never sleeps.
		while (!(sensorIsConnected = isSensorConnected()) && retries > 0)
		{
			--retries;

			try
			{
				TimeUnit.MILLISECONDS.sleep(delayMs);
			}
			catch (InterruptedException e)
			{
				// Interruption ends waiting and returns the last probe result. The thread's
				// interrupt flag stays cleared.
				break;
			}
		}

		return sensorIsConnected;
	}

	private String getCurrentSensorState()
	{
		return sendCommand(SensorDriverCommand.CURRENT_STATE).getContents();
	}

	private boolean connectToDriver()
	{
		try
		{
			_sensorSocket = _socketProvider.get();
			_writer = new OutputStreamWriter(_sensorSocket.getOutputStream());
			_reader = new BufferedReader(new InputStreamReader(_sensorSocket.getInputStream()));
			// The timeout is set after the streams are created but before any read, so it still
			// bounds the read in sendCommand.
			_sensorSocket.setSoTimeout(_timeoutMilliseconds);
			return true;
		}
		catch (IOException ex)
		{
			LOG.log(Level.SEVERE, "Could not connect to sensor driver.", ex);
		}

		return false;
	}
}
