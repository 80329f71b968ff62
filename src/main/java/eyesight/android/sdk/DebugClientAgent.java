/*
 * Runs a loopback TCP server on port 10000 for a debug client. A listener thread binds, accepts
 * one connection at a time, reads text lines and forwards each to mMessageAgent, while
 * PrintToDebugClient serializes EsmTestingProtocol objects back over the current connection. The
 * static out stream, guarded by the class lock, lets logging from any thread reach whichever
 * client is connected and makes it a no-op when none is. startDebugClientConnection starts the
 * listener if it is not alive, and stopDebugClientConnection ends it and closes the sockets.
 */
package eyesight.android.sdk;

import eyesight.service.common.EyeLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.locks.ReentrantLock;

public class DebugClientAgent extends DebugClientAgentAPI implements IDebugClientMessanger  
{
	private static final String TAG = "DebugClientAgent";

	private static final int TCP_SERVER_PORT = 10000;    

	private ServerSocket mServerSocket = null;
	private SocketAddress socketAddress = null; 
	private tcpSocketListenerThread tcpSocketListenerThread = null;
	private BufferedReader in = null;
	/**
	 * Static so the static PrintToDebugClient can write to it; closeTcpSession clears it under the
	 * DebugClientAgent.class lock.
	 */
	private static ObjectOutputStream out = null;
	/**
	 * Starts as an unconnected Socket, so closeTcpSession does nothing before the first accept.
	 */
	private Socket socket = new Socket();

	// starts open connection listener
	private void startTcpServerThread()
	{
		if(tcpSocketListenerThread!=null && tcpSocketListenerThread.isAlive()) {
			EyeLogger.Log(TAG, "alive");
		}
		else
		{
			EyeLogger.Log(TAG, "not alive");
			tcpSocketListenerThread = new tcpSocketListenerThread();
			tcpSocketListenerThread.start();	
		}
	}

	@Override
	public void startDebugClientConnection() {  
		EyeLogger.Log(TAG, "startDebugClientConnection");
		startTcpServerThread();

	}
	@Override
	public void stopDebugClientConnection() {
		EyeLogger.Log(TAG, "stopDebugClientConnection");
		// The base class is told to stop only when the listener thread was still alive.
		if (tcpSocketListenerThread.isAlive())
		{
			tcpSocketListenerThread.end();
			super.stopDebugClientConnection();
		}

	}


	/**
	 * Writes nothing when no client is connected. An IOException is logged and the stream is kept.
	 */
	public static synchronized void PrintToDebugClient(EsmTestingProtocol.loggingModules value, String log)
	{
		if (out != null)
		{
			try {
				out.writeObject(new EsmTestingProtocol(value, log));
				out.flush();
			} catch (IOException e) {
				EyeLogger.Log(TAG, "can't write object to output stream");
				e.printStackTrace();
			}
		}

	}

	private class tcpSocketListenerThread extends Thread
	{ 		
		private final ReentrantLock lock = new ReentrantLock();
		private boolean bTestRunning = true;


		@Override
		public void run()
		{
			EyeLogger.Log(TAG, "run");
			try {
				bindTcpServer();
			} catch (IOException e) {
				EyeLogger.Log(TAG, "Problems binding to socket address " + socketAddress);
				return;
			}
			// Each pass accepts one client and serves it until it disconnects. end() closes the
			// server socket, which makes a blocked accept throw and ends the loop.
			while(true)
			{
				synchronized(lock){
					if (!bTestRunning) {
						break;
					}
				}
				try {
					waitForIncomingConnection();
				} catch (IOException e) {
					EyeLogger.Log(TAG, "Exception while waitForIncomingConnection ");
					break;
				}
				handleClientMessage();
			}
			closeTcpServer();
			EyeLogger.Log(TAG, "tcpSocketListenerThread finished ");
			// Thread.run with no Runnable does nothing, so this call adds no work.
			super.run();
		}



		@Override
		public synchronized void start() {
			EyeLogger.Log(TAG, "start");

			// The flag is set before the thread starts, so the run loop sees it as running.
			synchronized(lock){
				bTestRunning = true;
			}
			super.start();
		}



		public synchronized void end() { 
			synchronized(lock){
				bTestRunning = false;
			}			
			// Closing the server socket is what unblocks a thread waiting in accept.
			closeTcpServer();
		}

		private void bindTcpServer() throws IOException
		{
			// Binds to the loopback address only, so only connections from the device itself are
			// accepted.
			socketAddress = new InetSocketAddress("127.0.0.1", TCP_SERVER_PORT);
			EyeLogger.Log(TAG, "socketAddress");
			mServerSocket = new ServerSocket();
			mServerSocket.bind(socketAddress);
		}		

		private void closeTcpServer() 
		{
			closeTcpSession();
			EyeLogger.Log(TAG, "closeTcpServer called");
			if ((mServerSocket == null) || (mServerSocket.isClosed()))
				return;
			try {
				mServerSocket.close();
				EyeLogger.Log(TAG, "socketServer closing");
			} catch (IOException e) {
				EyeLogger.Log(TAG, "IOException while socketServer closing");
			}
			return;
		}	



		/**
		 * Acts only on a connected socket, so a second call after the fields are cleared does
		 * nothing.
		 */
		private synchronized void closeTcpSession()
		{
			if ((socket != null) && (socket.isConnected()))
			{
				try {
					socket.close();
				} catch (IOException e) {
					EyeLogger.Log(TAG, "closing tcp connection");
				}
				finally
				{
					// Clearing out stops PrintToDebugClient from writing to the closed stream. It is
					// cleared under PrintToDebugClient's lock, so no write is halfway through.
					socket=null;
					in = null;
					synchronized (DebugClientAgent.class) {
						out = null;
					}
				}
			}
		}

		private String waitForClientMessage() throws IOException
		{
			String incomingMsg = in.readLine();
			EyeLogger.Log(TAG, "after readLine ");
			// End of stream (null) or the line "QUIT" ends the session through the same
			// IOException path as a read error.
			if ((incomingMsg == null) || ("QUIT".equals(incomingMsg)))
			{
				throw new IOException();
			}
			else
			{
				return incomingMsg;
			}
		}


		private void waitForIncomingConnection() throws IOException
		{
			EyeLogger.Log(TAG, "mServerSocket.accept() ");
			socket = mServerSocket.accept();
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Streams are created fresh for each accepted connection, replacing the previous
			// client's.
			out = new ObjectOutputStream(socket.getOutputStream());               
		}

		/**
		 * Forwards lines until a read fails or QUIT arrives; a negative sendMessage result is only
		 * logged. The session is then closed, and run goes back to accept the next client.
		 */
		private void handleClientMessage() {

			while (bTestRunning && socket.isConnected())
			{
				String incomingMsg;
				EyeLogger.Log(TAG, "inside connected ");
				try {
					incomingMsg = waitForClientMessage();
				} 
				catch (IOException e) 
				{
					EyeLogger.Log(TAG, "Exception while waitForClientMessage ");
					break;
				}

				if (mMessageAgent != null)
				{
					int res = mMessageAgent.sendMessage(incomingMsg);                           
					if (res < 0) {
						EyeLogger.Log(TAG, "send message failed");
					}
				}
				else
				{
					EyeLogger.Log(TAG, "mMessageAgent is null ");
				}
			}
			EyeLogger.Log(TAG, "socket closing");
			closeTcpSession();

		}	
	}

}
