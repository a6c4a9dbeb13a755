/*
 * Sends audio datagrams to one remote peer through an RtpSocket. A caller runs open to choose the
 * IP version and remote endpoint and create the socket, then connect to open the send side and
 * apply the local address, port and traffic class, then send per packet and close at the end.
 * Methods return 0 on success or a negative code.
 */
package app.net.udp;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import codec.report.Reporter;

import java.net.SocketException;
import java.net.UnknownHostException;

public class AudioUdpSender extends RtpConstants {
    Logger logger = Logger.getInstance("AVMiddle");
    
	private boolean reuseAddr = false;

	
	private Reporter traceLog = new Reporter("\\AVM\\V5\\Log");

	private RtpSocket transport;

	private long timeout;

	private String localAddress;

	private int localPort;

	private String remoteHost;

	private int remotePort;

	private int trafficClass;

	private boolean closed;

	private int retryCount;

	private boolean dontFragment;

	private long sleepMicros;

	private int maxPackets;

	private long qualityLimit;

	private boolean nonBlocking;

	private long bufferSize;

	private boolean multicastLoop;

	private int lingerTime;

	private int windowSize;


	private long interval;

	public int ipVersion;

	/**
	 * Sets defaults; localPort 20001 and trafficClass 184 are what connect applies unless the
	 * setters are called before it.
	 */
	public AudioUdpSender() {

		traceLog.reportFlag("NECAudioUDPSender", true);
		traceLog.report(4, "CNECAudioUDPSender()", 0);

		this.transport = null;
		this.timeout = 99;
		this.localAddress = null;
		this.localPort = 20001;
		this.remoteHost = null;
		this.remotePort = 0;
		this.trafficClass = 184;

		this.closed = false;
		this.retryCount = 0;
		this.dontFragment = false;
		this.sleepMicros = 1 * 1000 * 1000;



		this.maxPackets = 1;

		this.qualityLimit = 75;

		this.nonBlocking = false;

		this.bufferSize = 8192;

		this.multicastLoop = false;

		this.lingerTime = 300;
		this.windowSize = 10;


		this.interval = 1;


		traceLog.reportError(4, "CNECAudioUDPSender()", 0);
	}

	/**
	 * Rejects any version other than 4 or 6 before changing state, and each accepted call creates
	 * a new RtpSocket.
	 */
	public synchronized int open(String remoteHost, int remotePort, int ipVersion){

		if((ipVersion != 4) && (ipVersion != 6)) {
			return -2062810907;
		}

		this.ipVersion = ipVersion;

		transport = new RtpSocket();
		transport.setDebug(reuseAddr);

		 this.remoteHost = remoteHost;

		// Picks the loopback address for the chosen version; calling setLocalAddress after open
		// and before connect overrides it.
		this.localAddress = (ipVersion == 4) ? "127.0.0.1" : "::1";

		this.remotePort = remotePort;

		return 0;
	}

	/**
	 * Needs open first, since transport is null until then. The local address, port and traffic
	 * class are applied after openSender, so setters called later do not reach this socket.
	 */
	public synchronized int connect(){

		int status;
		try {
			status = transport.openSender(remoteHost, remotePort, ipVersion);
			transport.setLocalAddress(localAddress);

			transport.setLocalPort(localPort);
			transport.setTrafficClass(trafficClass);
		} catch (SocketException e) {
			return -2062810960;

		} catch (UnknownHostException e) {
			return -2062810963;
		}

		return status;
	}

	/**
	 * release does nothing, so closing comes down to closing the send socket and clearing the
	 * addresses.
	 */
	public synchronized int close(){

		release();

		transport.closeSendSocket();


		this.localAddress = null;


		this.remoteHost = null;

		return 0;
	}

	public synchronized int setTrafficClass(int tos)
	{
		int iret = 0;
		// The field is stored before the transport call, so the new value is kept even when the
		// call throws.
		trafficClass = tos;
		try {
			transport.setTrafficClass(trafficClass);
		} catch (SocketException ex) {
			this.logger.error("SocketException ["+ ex.toString() + "]");
			iret = -2045771554;
		}
		return iret;
	}

	public synchronized int send(byte[] data,int dataLength) {

		int iret = transport.sendPacket(data, dataLength);
		return iret;
	}

	public synchronized int setBlocking(boolean blocking){
		return 0;
	}

	public synchronized int release()
	{
		return 0;
	}    

	public synchronized int setLocalAddress(String localAddress){
		this.localAddress = localAddress;
		return 0;
	}

	public synchronized int setLocalPort(int localPort){


		this.localPort = localPort;

		return 0;
	}

	/**
	 * Read only in open, so it affects only sockets created by a later open.
	 */
	public void setReuseAddr(boolean on)
	{
		reuseAddr = on;
	}
}
