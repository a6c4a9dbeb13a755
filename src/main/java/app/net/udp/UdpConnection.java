/*
 * Receives datagrams through an RtpSocket using settings kept in fields. The caller runs open to
 * choose the IP version and create the socket, then bind to apply timeouts and open the receiver
 * on the port. Next it runs connect once to start receiving, then receive repeatedly, then close.
 * Methods return 0 or a negative code.
 */
package app.net.udp;

import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpConnection extends RtpConstants {
	public int ipVersion;

	private boolean reuseAddr = false;

	private int timeToLive = 40;

	private RtpSocket transport = null;

	private int timeout = 99;

	private String localAddress = null;

	private String hostName = null;

	private String remoteHost = null;

	private int port = 20001;

	private int receiveTimeout = 1000;

	private boolean started = false;


	private boolean allowBroadcast = false;

	private int retryCount = 0;

	private boolean dontFragment = false;

	private boolean nonBlocking = false;

	private int bufferSize = 8192;

	private int maxPackets = 1;

	private int loadLimit = 75;

	private boolean verbose = false;

	private int sequence = 0;

	private int retryInterval = 10;

	private int lingerTime = 300;

	private int windowSize = 10;

	private int priority = 9;

	private int hopLimit = 15;

	private Object lock = null;

	private boolean opened = false;

	/**
	 * For IPv6, remoteHost and port are left unchanged, so the values from setPeerAddress and
	 * setPort or the defaults are used.
	 */
	public synchronized int open(String remoteHost, int port, int ipVersion){

		if(ipVersion == 4) {
			this.localAddress = "127.0.0.1";
			this.remoteHost = remoteHost;
			this.port = port;
		} else if(ipVersion == 6) {
			this.localAddress = "::1";
		}else {
			return -2062810907;
		}

		this.ipVersion = ipVersion;

		this.transport = new RtpSocket();
		if(this.transport == null){
			return -2062745425;
		}

		this.transport.setDebug(reuseAddr);
		// timeToLive is passed as the queue capacity, so setTimeToLive after open has no effect
		// until the next open.
		this.transport.setQueueCapacity(timeToLive);


		return 0;


	}

	public synchronized boolean isConnected(){
		return transport.isQueueEmpty();
	}

	/**
	 * A second call while opened returns an error without restarting. A startReceive result of 0
	 * counts as failure.
	 */
	public synchronized int connect(){

		int status = 0;
		if(opened){
			status = -2062745448;
		}else{
			if(this.transport.startReceive() == 0){
				status = -2062745406;
			}else{
				opened = true;
			}
		}
		return status;
	}

	/**
	 * Stops receiving, then closes the send socket only when the status is 1. It then clears
	 * opened so connect can run again after a new open.
	 */
	public synchronized int close(){


		if(transport != null){
			this.flush();
			transport.onStart();

			if (transport.getStatus() == 1) {
				transport.closeSendSocket();
			}

			transport.getStatus();

			transport = null;
		}



		this.localAddress = null;
		this.hostName = null;
		this.remoteHost = null;
		this.opened = false;
		return 0;



	}

	/**
	 * Only stored; bind applies it.
	 */
	public synchronized int setReceiveTimeout(int timeout){

		this.receiveTimeout = timeout;



		return 0;
	}

	public synchronized int setAllowBroadcast (boolean allowBroadcast){
		this.allowBroadcast = allowBroadcast;
		return 0;
	}


	public void setTimeToLive(int TimeToLive){
		this.timeToLive = TimeToLive;
	}

	// Applies the stored settings to the transport and opens it for receiving;
	// an empty peer address means no peer filter.
	public synchronized int bind(Packet packet) throws SocketException, UnknownHostException {
		int status = 0;
		transport.setReceiveTimeout(this.receiveTimeout);
		transport.onTimeout((long) timeout);
		transport.setStatus(lingerTime);
		if(remoteHost.equals("") ? !transport.openReceiver(port, ipVersion, null, packet) : !transport.openReceiver(port, ipVersion, remoteHost, packet)){
			status = -2062745423;
		}else if(bufferSize >= 0){
			transport.setBufferSize(bufferSize);
		}
		return status;
	}


	/**
	 * Stops the receive loop before closing its socket.
	 */
	public synchronized int flush(){
		transport.stopReceive();
		transport.closeRecvSocket();

		return 0;

	}

	/**
	 * Null data is rejected before the transport is touched. Any nonzero receivePacket result maps
	 * to one error code, and results come back through the array arguments.
	 */
	public synchronized int receive(byte[] data, int timeouts[], String[] ipAddress, int[] dataLength){
		int status = 0;

		if(data==null){
			return -2062745535;
		}



		if(transport.receivePacket( data, timeouts, ipAddress, dataLength )!=0){
			return -2062745374;
		}

		return status;
	}

	public synchronized int setPort(int port){

		this.port = port;
		return 0;
	}

	public synchronized int setPeerAddress(String remoteHost){
		this.remoteHost = remoteHost;
		return 0;
	}

	public void setReuseAddr(boolean on)
	{
		reuseAddr = on;
	}
}
