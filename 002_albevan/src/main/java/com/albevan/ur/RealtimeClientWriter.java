/*
 * Interface for the object that fills realtime state by parsing the robot's data stream.
 */
package com.albevan.ur;

import java.io.IOException;
import java.io.InputStream;

public interface RealtimeClientWriter {
    
    /**
     * RealtimeClientLoop calls this on each pass. Any IOException thrown here makes the loop
     * reconnect.
     */
    public void parseRealTimeData(InputStream inputStream) throws IOException;
}
