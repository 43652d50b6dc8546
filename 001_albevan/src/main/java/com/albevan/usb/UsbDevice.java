package com.albevan.usb;

/**
 * Templating an USB device
 * 
 * 
 */
public interface UsbDevice
{

	/**
	 * Returns the USB vendor id
	 * 
	 * @return USB vendor id
	 */
	public int getUsbVendorId();

	/**
	 * Returns the USB product id
	 * 
	 * @return the USB product id
	 */
	public int getUsbProductId();
}
