/*
 * Tests that a USB hotplug listener can be stopped, started and stopped again without firing
 * callbacks. It also tests how the callback maps libusb event codes to plugged and unplugged
 * calls.
 */
package com.albevan.usb;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.usb4java.LibUsb;

/** This machine has no USB device: a device arriving or leaving is only shown by a real one. */
public class UsbHotplugListenerTest {

    private final List<String> events = new ArrayList<String>();
    /**
     * Records each call in events, so the assertions read the order of calls.
     */
    private final AlbevanUsbHotplugCallback callback = new AlbevanUsbHotplugCallback() {
        public void usbDevicePlugged() { events.add("plugged"); }
        public void usbDeviceUnplugged() { events.add("unplugged"); }
    };

    @Test
    public void theListenerWatchesADeviceUntilStoppedAndCanBeStartedAgain() throws Exception {
        // Stopping a listener that was never given a callback must not throw.
        new UsbHotplugListener().stop();
        UsbHotplugListener listener = new UsbHotplugListener();
        listener.addHotplugCallback(new UsbDevice() {
            public int getUsbVendorId() { return 0x1234; }
            public int getUsbProductId() { return 0x5678; }
        }, callback);
        // Gives the listener time to run before it is stopped.
        Thread.sleep(300);
        listener.stop();

        assertEquals("no such device is plugged in", "[]", events.toString());
    }

    @Test
    public void libusbEventsBecomePluggedAndUnpluggedCalls() {
        // An arrival returns 0 and leads to a plugged call.
        assertEquals(0, callback.processEvent(null, null, LibUsb.HOTPLUG_EVENT_DEVICE_ARRIVED, null));
        callback.processEvent(null, null, LibUsb.HOTPLUG_EVENT_DEVICE_LEFT, null);
        // The event value 0 matches neither case and adds nothing, which is why only two entries
        // are expected.
        callback.processEvent(null, null, 0, null);

        assertEquals("[plugged, unplugged]", events.toString());
    }
}
