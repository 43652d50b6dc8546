package com.albevan.usb;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.albevan.i18n.UrcapExtI18nManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.usb4java.HotplugCallback;
import org.usb4java.HotplugCallbackHandle;
import org.usb4java.LibUsb;
import org.usb4java.LibUsbException;

public class UsbHotplugListener
{

	private static final Logger LOG = Logger.getLogger(UsbHotplugListener.class.getName());

	/**
	 * Every registered handle is kept so stop() can deregister each one.
	 */
	private final List<HotplugCallbackHandle> _listHotplugCallbackHandle = Lists.newArrayList();

	private HotplugHandler _hotplugHandler = new HotplugHandler();

	private ListenableFuture<Void> _hotplugHandlerResult;

	/**
	 * Initialises the default libusb context and starts the event thread, so construction fails if
	 * hotplug is unsupported.
	 */
	public UsbHotplugListener() throws IOException
	{
		init();
	}

	/**
	 * Adds the listener on a user device
	 * 
	 * @param usbDevice
	 *            embedded device
	 * @param hotplugCallback
	 *            callback notified of hotplug events
	 */
	public void addHotplugCallback(final UsbDevice usbDevice, final HotplugCallback hotplugCallback)
	{
		final HotplugCallbackHandle hotplugCallbackHandle = new HotplugCallbackHandle();

		// HOTPLUG_ENUMERATE also fires the arrival callback for matching devices already connected
		// at registration time.
		int result = LibUsb.hotplugRegisterCallback(null, LibUsb.HOTPLUG_EVENT_DEVICE_ARRIVED | LibUsb.HOTPLUG_EVENT_DEVICE_LEFT,
				LibUsb.HOTPLUG_ENUMERATE, usbDevice.getUsbVendorId(), usbDevice.getUsbProductId(), LibUsb.HOTPLUG_MATCH_ANY, hotplugCallback,
				null, hotplugCallbackHandle);
		if (result != LibUsb.SUCCESS)
		{
			throw new LibUsbException(UrcapExtI18nManager.translate("LibUsb.Register.Callback.Failed"), result);
		}

		// Save the handle in order to unregister later
		_listHotplugCallbackHandle.add(hotplugCallbackHandle);
	}

	/**
	 * Stops all listeners
	 */
	public void stop() throws InterruptedException
	{
		_hotplugHandler.abort();
		// libusb must not be left while the event thread still handles its events.
		try
		{
			_hotplugHandlerResult.get();
		}
		catch (ExecutionException e)
		{
			// The thread's failure is already logged by FutureHotplugHandlerCallback.
		}
		for (HotplugCallbackHandle callbackHandle : _listHotplugCallbackHandle)
		{
			LibUsb.hotplugDeregisterCallback(null, callbackHandle);
		}
		LibUsb.exit(null);
	}

	/**
	 * Initialisation method
	 * 
	 * @throws IOException
	 */
	private void init() throws IOException
	{
		final int result = LibUsb.init(null);
		if (result != LibUsb.SUCCESS)
		{
			throw new LibUsbException(UrcapExtI18nManager.translate("LibUsb.Initialize.Failed"), result);
		}

		// The result passed here is SUCCESS, since init succeeded; only the message describes the
		// failure.
		if (!LibUsb.hasCapability(LibUsb.CAP_HAS_HOTPLUG))
		{
			LibUsb.exit(null);
			throw new LibUsbException(UrcapExtI18nManager.translate("LibUsb.NotSupported"), result);
		}

		startHotplugHandler();
	}

	/**
	 * Start the hotplug handler using a future
	 */
	private void startHotplugHandler()
	{
		// Shut down once the handler is submitted, so its thread ends with the handler at stop().
		final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

		_hotplugHandlerResult = executor.submit(_hotplugHandler);
		executor.shutdown();

		Futures.addCallback(_hotplugHandlerResult, new FutureHotplugHandlerCallback());
	}

	/**
	 * Handle events callable implementation
	 */
	private class HotplugHandler implements Callable<Void>
	{

		/**
		 * Volatile so the abort set from stop() on another thread is seen by the event loop.
		 */
		private volatile boolean _abort;

		HotplugHandler()
		{
		}

		void abort()
		{
			_abort = true;
		}

		@Override
		public Void call() throws Exception
		{
			while (!_abort)
			{
				// Timeout is in microseconds: 1000000 is one second, bounding how long abort takes
				// to be noticed.
				final int result = LibUsb.handleEventsTimeout(null, 1000000L);
				if (result != LibUsb.SUCCESS)
				{
					// Any libusb error ends the loop for good; the failure is only logged by the
					// future callback.
					throw new LibUsbException(UrcapExtI18nManager.translate("LibUsb.HandlingEvents.Failed"), result);
				}
			}
			return null;
		}

	}

	/**
	 * Futures callback implementation
	 */
	private class FutureHotplugHandlerCallback implements FutureCallback<Void>
	{

		@Override
		public void onSuccess(Void result)
		{
			LOG.log(Level.FINE, "USB hotplug handler terminated successfully");
		}

		@Override
		public void onFailure(Throwable t)
		{
			LOG.log(Level.SEVERE, "USB hotplug handler failed: {0}", t);
		}

	}

}
