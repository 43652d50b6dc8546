package com.albevan.trajectories.driver.realtime;

import com.google.inject.Inject;
import com.albevan.model.PropertyChangeable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RealtimeSensorDriverEventListener extends PropertyChangeable implements Runnable
{
	public static final String NEW_SENSOR_DRIVER_EVENT_CODE_PROPERTY_NAME = "NewSensorDriverEventCode";
	private static final Logger LOG = Logger.getLogger(RealtimeSensorDriverEventListener.class.getName());
	private static final int RECONNECT_DELAY_MILLISECONDS = 1000;

	private final RealtimeSensorDriverSocketProvider _realtimeSensorDriverSocketProvider;
	private Socket _realtimeSensorSocket;
	private BufferedReader _reader;
	private volatile boolean _keepListening;

	@Inject
	public RealtimeSensorDriverEventListener(RealtimeSensorDriverSocketProvider realtimeSensorDriverSocketProvider)
	{
		_realtimeSensorDriverSocketProvider = realtimeSensorDriverSocketProvider;
	}

	/**
	 * Blocks on readLine until stop takes effect or the stream ends. stop only sets a flag, so a
	 * blocked read ends only through data, end of stream or socket error.
	 */
	@Override
	public void run()
	{
		_keepListening = true;

		// connect to realtime sensor driver socket
		connect();

		while (_keepListening)
		{
			try
			{
				if (_reader == null)
				{
					// not connected, wait before trying to reestablish connection
					TimeUnit.MILLISECONDS.sleep(RECONNECT_DELAY_MILLISECONDS);
					connect();
					continue;
				}

				// Read the next message
				String eventCodeString = _reader.readLine();

				// Process message received if any
				if (eventCodeString != null)
				{
					// Parse event code from input buffer
					int eventCode = Integer.parseInt(eventCodeString);
					// The old value is null so every code fires, even when the same code repeats.
					firePropertyChange(NEW_SENSOR_DRIVER_EVENT_CODE_PROPERTY_NAME, null, eventCode);
				}
				else
				{
					// end of stream, stop listening
					break;
				}
			}
			catch (NumberFormatException ex) // invalid event code
			{
				LOG.log(Level.SEVERE, ex.getMessage());
			}
			catch (SocketException ex) // socket connection issue
			{
				LOG.log(Level.SEVERE, ex.getMessage());
				// try to reestablish connection
				connect();
			}
			catch (IOException ex) // other socket issue
			{
				LOG.log(Level.SEVERE, ex.getMessage());
				// try to reestablish connection
				connect();
			}
			catch (InterruptedException ex) // interrupted while waiting to reconnect
			{
				break;
			}
		}

		closeConnection();
	}

	/**
	 * Used to indicate to the run method to stop when the method will be called.
	 */
	public void stop()
	{
		// Volatile so the listener thread sees the change. It only takes effect once the current
		// readLine, or the wait before reconnecting, returns.
		_keepListening = false;
	}

	private void connect()
	{
		closeConnection();
		try
		{
			_realtimeSensorSocket = _realtimeSensorDriverSocketProvider.get();
			_reader = new BufferedReader(new InputStreamReader(_realtimeSensorSocket.getInputStream()));
		}
		catch (IOException ex)
		{
			_reader = null;
			LOG.log(Level.SEVERE, "Could not connect to realtime sensor driver socket.", ex);
		}
	}

	private void closeConnection()
	{
		try
		{
			if (_realtimeSensorSocket != null)
			{
				_realtimeSensorSocket.close();
			}
		}
		catch (IOException ex)
		{
			LOG.log(Level.SEVERE, "Could not close realtime sensor driver socket.", ex);
		}
	}
}
