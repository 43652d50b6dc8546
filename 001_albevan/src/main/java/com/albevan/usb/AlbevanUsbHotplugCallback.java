package com.albevan.usb;

import org.usb4java.Context;
import org.usb4java.Device;
import org.usb4java.HotplugCallback;
import org.usb4java.LibUsb;

/**
 * Adapts the usb4java hotplug callback to two plain methods, one for arrival and one for removal.
 */
public abstract class AlbevanUsbHotplugCallback implements HotplugCallback
{

  /**
   * Wrapped callback function
   */
  @Override
  public int processEvent(Context context, Device device, int event, Object userData)
  {
    // check which event it was
    if (event == LibUsb.HOTPLUG_EVENT_DEVICE_ARRIVED)
    {
      // call the user callback
      usbDevicePlugged();
    }
    else if (event == LibUsb.HOTPLUG_EVENT_DEVICE_LEFT)
    {
      // call the user callback
      usbDeviceUnplugged();
    }

    // Zero keeps the callback registered; libusb deregisters a callback that returns nonzero.
    return 0;

  }

  public abstract void usbDevicePlugged();
  
  public abstract void usbDeviceUnplugged();
}
