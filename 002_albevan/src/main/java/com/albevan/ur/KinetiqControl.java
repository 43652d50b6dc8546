/*
 * Sends single text commands to a local service that turns the kinetiq feature on or off or
 * reports its state. Every call opens a new socket, writes the command, reads one reply line and
 * closes the connection, so no connection state is shared between calls.
 */
package com.albevan.ur;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KinetiqControl {

        public static void kinetiqOn(){
            
            sendCommand("set kinetiq on");
        }
        public static void kinetiqOff(){
            sendCommand("set kinetiq off");
        }
        
        /**
         * Only a reply equal to "ACTIVE", in any letter case, counts as active. No reply,
         * including a connection failure or a timeout, gives false.
         */
        public static boolean isKinetiqActive(){
            String value = sendCommand("get state");
            
            if(value == null)
                return false;
            
            return value.equalsIgnoreCase("ACTIVE");
        }
        
        private static String sendCommand(String command)
        {
            Socket kinetiq_service = null;
            String return_value = null;
            try{
                kinetiq_service = new Socket("127.0.0.1", 63355);
                // Limits the wait for a reply to 1000 ms. A silent service then causes a
                // SocketTimeoutException, which is logged, and the method returns null.
                kinetiq_service.setSoTimeout(1000);
                
                OutputStreamWriter writer = new OutputStreamWriter(kinetiq_service.getOutputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(kinetiq_service.getInputStream()));
                
                writer.write(command);
                writer.flush();
                return_value = reader.readLine();
                
                writer.close();
                reader.close();
                
            } catch (IOException ex) {
            	Logger.getLogger(KinetiqControl.class.getName()).log(Level.SEVERE, "cannot send to kinetiq server", ex);
            } finally {
                // The finally block closes the socket even when connecting or reading failed.
                // kinetiq_service is null only when the Socket constructor itself threw.
                if(kinetiq_service != null)
                    try {
                        kinetiq_service.close();
                    } catch (IOException ex) {
                        Logger.getLogger(KinetiqControl.class.getName()).log(Level.SEVERE, "cannot close kinetiq server", ex);
                    }
            }
            
            return return_value;
        }
}
