package mellevex.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** Sends log lines to the local syslog over UDP (localhost, port 514). */
public class Syslog {
    String m_ident;
    int m_facility;
    DatagramSocket m_socket;

    /** The facility by its syslog name (LOCAL0-LOCAL7, DAEMON, USER); unset or unknown gives USER.
     * No options are used. */
    public Syslog(String ident, int option, String facility) {
        m_ident = ident;
        if ("DAEMON".equals(facility))
            m_facility = 3;
        else if (facility != null && facility.matches("LOCAL[0-7]"))
            m_facility = 16 + facility.charAt(5) - '0';
        else
            m_facility = 1;
    }

    /** Sends one datagram "<PRI>ident: msg", PRI being facility * 8 + level. */
    public synchronized void syslog(int level, String msg) throws IOException {
        byte[] data = ("<" + (m_facility * 8 + level) + ">" + m_ident + ": " + msg).getBytes(StandardCharsets.UTF_8);
        // One socket serves every line; it is opened on first use.
        if (m_socket == null)
            m_socket = new DatagramSocket();
        m_socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 514));
    }
}
