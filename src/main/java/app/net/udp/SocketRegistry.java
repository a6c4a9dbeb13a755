/*
 * Shares DatagramSockets by local port with reference counting. A lazily created singleton works
 * with a static list of entries, each pairing a socket with a count. acquireSocket reuses the
 * entry bound to the requested port and raises its count, or creates and binds a new one.
 * releaseSocket drops one reference and closes and removes the entry when the count reaches zero,
 * while forceCloseSocket closes and removes it regardless of the count.
 */
package app.net.udp;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;

public class SocketRegistry
{
	private static final Object instanceLock = new Object();
	private static SocketRegistry instance = null;
	Logger logger =Logger.getInstance("AVMiddle");
	
	private SocketRegistry()
	{
	}

	/**
	 * Locks a separate static object so that two threads cannot both create an instance.
	 */
	public static SocketRegistry getInstance()
	{
		synchronized (instanceLock)
		{
			SocketRegistry localInstance = instance;
			if (localInstance == null)
			{
				localInstance = new SocketRegistry();
				instance = localInstance;
			}
			return localInstance;
		}
	}

	/**
	 * The count starts at 0, and setSocket adds the first reference, so a new entry starts at 1.
	 */
	private static class DatagramBuffer
	{
		private transient DatagramSocket socket = null;
		private transient int refCount = 0;

		public void setSocket(DatagramSocket socket)
		{
			this.socket = socket;
			this.incrementRefCount();
		}

		public int incrementRefCount()
		{
			return ++refCount;
		}

		public int decrementRefCount()
		{
			return --refCount;
		}

		public DatagramSocket getSocket()
		{
			return socket;
		}

		/**
		 * Sets the count to zero whatever references remain.
		 */
		public void closeSocket()
		{
			if (getSocket() != null)
			{
				getSocket().close();
				refCount = 0;
			}
		}

		/**
		 * For example, a count of 2 becomes 1 and the socket stays open, while a count of 1
		 * becomes 0, closes the socket and returns true.
		 */
		public boolean closeIfUnused()
		{
			int rc = this.decrementRefCount();
			if (rc <= 0 && socket != null)
			{
				getSocket().close();
				return true;
			}
			return false;
		}
	}

	/**
	 * Static and shared, but read and changed only inside methods that lock the singleton.
	 */
	private final static transient ArrayList<DatagramBuffer> buffers = new ArrayList<DatagramBuffer>();

	/**
	 * Skips entries without a socket and returns the first match.
	 */
	private DatagramBuffer findByPort(int localport)
	{
		int size = buffers.size();
		for (int i = 0; i < size; i++)
		{
			DatagramBuffer buffer = buffers.get(i);
			if (buffer.getSocket() != null
					&& buffer.getSocket().getLocalPort() == localport)
			{
				return buffer;
			}
		}
		return null;
	}

	/**
	 * Compares by identity, so only the exact socket object handed out is found.
	 */
	private DatagramBuffer findBySocket(DatagramSocket socket)
	{
		int size = buffers.size();
		for (int i = 0; i < size; i++)
		{
			DatagramBuffer buffer = buffers.get(i);
			if (buffer.getSocket() == socket)
			{
				return buffer;
			}
		}
		return null;
	}

	public DatagramSocket acquireSocket(int localPort) throws SocketException
	{
		DatagramSocket socket = null;
		synchronized (this)
		{
			// Port 0 always creates a new socket on a system-chosen port instead of looking up an
			// existing entry.
			if (localPort == 0)
			{
				DatagramBuffer newbuff = new DatagramBuffer();
				socket = new DatagramSocket();
				newbuff.setSocket(socket);
				buffers.add(newbuff);
				 logger.info("getDatagramSocket ポートセロ");
				
			}
			else
			{
				DatagramBuffer buffer= findByPort(localPort);
				if( buffer ==null ) { 
						 logger.info("getDatagramSocket 未登録のポート ="+localPort);
						DatagramBuffer newbuff = new DatagramBuffer();
						// Creates an unbound socket, then binds it to the wildcard address on the
						// port. A bind failure throws SocketException to the caller before the
						// entry is added.
						socket = new DatagramSocket(null);
						socket.bind(new InetSocketAddress(localPort));
						newbuff.setSocket(socket);
						buffers.add(newbuff);
				}
				else {
					 logger.info("getDatagramSocket 登録済みのポート ="+localPort);
					buffer.incrementRefCount();
					socket = buffer.getSocket();
				}
			}
			
		}
		 logger.info("getDatagramSocket socket = "+socket);
		return socket;
	}

	/**
	 * An unknown socket is only logged, and nothing is closed.
	 */
	public synchronized void forceCloseSocket(DatagramSocket socket)
	{
			if (socket != null)
			{
				DatagramBuffer buffer = findBySocket(socket);
				 logger.info("closeAll socket = "+socket);
				if (buffer == null)
				{
					logger.error("close Called. "+socket.getLocalPort() +" DatagramBuffer is null error");
				} else
				{
					
					logger.info("close Called. "+socket.getLocalPort() );
						buffer.closeSocket();
						buffers.remove(buffer);
				}
			}
			logger.info("closeAll zan = "+buffers.size());
	}

	
	/**
	 * Removes the entry only when this release drops the last reference.
	 */
	public synchronized void releaseSocket(DatagramSocket socket)
	{
			if (socket != null)
			{
				DatagramBuffer buffer = findBySocket(socket);
				 logger.info("close socket = "+socket);
				if (buffer == null)
				{
					logger.error("close Called. DatagramBuffer is null error");
				} else
				{
					
					
						if(buffer.closeIfUnused() ) {
							
							logger.info("close Called. "+socket.getLocalPort() );
							buffers.remove(buffer);					}
						
				}
			}
			logger.info("close zan = "+buffers.size());
	}
}
