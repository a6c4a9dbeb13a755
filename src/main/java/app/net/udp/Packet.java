/*
 * Declares a packet type that reports only its size, which UdpConnection.bind hands to the
 * receiver.
 */
package app.net.udp;

public interface Packet
{

	public int size();

}
