/*
 * Runs a TCP client for sync: Initialize starts a listener thread that connects to the first
 * configured address or falls back to the second, checks a one-byte handshake, then loops reading
 * framed messages. Each message arrives as 8-byte packet headers plus data, is rebuilt to the
 * length given in a 12-byte package header and, when flag bit 0 is set, inflated. The payload and
 * command are left in _messageData and _syncCommand before SyncEvents.messageOnSocket is called,
 * so the handler reads those fields on the listener thread. Outgoing data is written into a buffer
 * from AllocateBufferForSendToServer and framed by SendToServer, which splits large bodies into
 * 8000-byte packets.
 */
package com.velreza.handyman.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.HandymanApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Inflater;

public class SyncCommLayer {
	private Socket _clientSocket;
	private BufferedInputStream _inSocketStream;
	private OutputStream _outSocketStream;
	private SyncEvents _events;
	/**
	 * Thread running IncommingData; it does all reading from the socket for the whole session.
	 */
	public Thread _threadListener;
	/**
	 * Payload of the last received message, passed to SyncEvents through this field; set to null
	 * after handling when the package length exceeds 1000000 bytes.
	 */
	public byte[] _messageData;
	/**
	 * Command for the current event: -1 after connecting, 0 after an error, otherwise the command
	 * read from the message header or from the inflated data.
	 */
	public int _syncCommand;
	/**
	 * Primary host; an empty string makes Connect skip it, and _IPAddress2 with _port2 is then the
	 * fallback.
	 */
	public String _IPAddress1 = "";
	public String _IPAddress2 = "";
	public int _port1;
	public int _port2;
	/**
	 * Running byte totals reported to mListener; they keep growing across the connection.
	 */
	private int _bytesReceived = 0;
	private int _bytesSent = 0;
	/**
	 * Must be set before Initialize, since Connect and the listener thread call it without a null
	 * check.
	 */
	public ServiceListener mListener;
	/**
	 * Set once a connect succeeds; processIncommingDataException reports errors only while this is
	 * true.
	 */
	private boolean _bConnected = false;

	public SyncCommLayer(SyncEvents syncEvents) {
		_events = syncEvents;
	}

	/**
	 * Starts the listener thread and returns at once; connecting, receiving and error reporting
	 * all happen on that thread.
	 */
	public void Initialize() {
		_threadListener = new Thread(new Runnable() {

			@Override
			public void run() {
				IncommingData();
			}
		});
		_threadListener.start();
	}

	/**
	 * Tries _IPAddress1 then _IPAddress2, each with a 5-second connect timeout, and returns true
	 * only when a socket is open and the server's first byte is 1. A failed connect to the second
	 * address returns false before any streams are opened.
	 */
	public boolean Connect() {
		if (this._IPAddress1.length() > 0) {
			String sMess = String
					.format(HandymanApplication.getContext().getString(
							R.string.sync_communication_connecting_ip),
							this._IPAddress1 + ":" + this._port1);
			mListener.notificationMessage(sMess);
			this._clientSocket = new Socket();
			SocketAddress sckAddr = new InetSocketAddress(this._IPAddress1,
					this._port1);
			try {
				// A failure here is only logged, so the second address can still be tried.
				this._clientSocket.connect(sckAddr,
						5000);
				this._bConnected = true;
			} catch (IOException ex) {
				LoggerUTL.e(getClass(), "Unable to connect to "
						+ _IPAddress1 + ":" + this._port1 + " ("+ex.getMessage()+")");
			}
		}

		// Fall back to the second address if the first one could not be reached
		if (!this._bConnected && this._IPAddress2.length() > 0) {
			String sMess = String
					.format(HandymanApplication.getContext().getString(
							R.string.sync_communication_connecting_ip),
							this._IPAddress2 + ":" + this._port2);
			mListener.notificationMessage(sMess);
			this._clientSocket = new Socket();
			SocketAddress sckAddr = new InetSocketAddress(this._IPAddress2,
					this._port2);
			try {
				this._clientSocket.connect(sckAddr,
						5000);
				this._bConnected = true;
			} catch (IOException e) {
				LoggerUTL
						.e(getClass(), "Unable to connect to " + _IPAddress2
								+ ":" + this._port2);

				return false;
			}
		}
		
		
		boolean bReturn = this._bConnected;
		if (bReturn) {
			try {
				this._inSocketStream = new BufferedInputStream(
						this._clientSocket.getInputStream(),
						8000);
				this._outSocketStream = this._clientSocket.getOutputStream();
				// Check if socket is ok
				byte bytFlag[] = new byte[1];
				// The first byte acts as a handshake; if the stream has ended, read returns -1 and
				// leaves the byte at 0, which also fails the check.
				this._inSocketStream.read(bytFlag);
				if (bytFlag[0] != 1) {
					bReturn = false;
					_clientSocket.close();
				}
			} catch (Exception ex) {
				bReturn = false;
			}
		}

		return bReturn;
	}

	/**
	 * Closing the socket makes a read blocked on the listener thread throw, and the null socket
	 * ends its receive loop; close errors are ignored.
	 */
	public void Disconnect() {
		try {
			_bConnected = false;			

			if (_outSocketStream != null) {
				_outSocketStream.close();
			}
			
			if (_inSocketStream != null) {
				_inSocketStream.close();
			}
			
			if (_clientSocket != null) {
				_clientSocket.close();
			}
			
			_clientSocket = null;

		} catch (IOException ex) {
		}
	}

	/**
	 * Reads again until all 8 header bytes are in, because one stream read may return fewer; end
	 * of stream at any point becomes a dropped-connection exception.
	 */
	private void IncommingData_ReadDWH(byte[] dwHeader) throws Exception {
		int iRead = inSocketStreamRead(dwHeader);
		if (iRead == -1) {
			throw new Exception(HandymanApplication.getContext().getString(
					R.string.sync_communication_server_dropped_connection));
		}
		while (iRead < 8) {
			int iRead2Len = 8 - iRead;
			int iRead2 = inSocketStreamRead(dwHeader, iRead, iRead2Len);
			if (iRead2 == -1) {
				throw new Exception(HandymanApplication.getContext().getString(
						R.string.sync_communication_server_dropped_connection));
			}
			iRead += iRead2;
		}

		_bytesReceived = _bytesReceived + iRead;
	}
	
	/**
	 * Reads exactly the length given by the header's first int; a negative length is rejected
	 * before allocation, and a length of 0 yields an empty array with no read.
	 */
	private byte[] IncommingData_ReadPacketData(byte[] dwHeader) throws Exception {
		int packetLength = SyncUtilities.GetInt(dwHeader, 0);
		if (packetLength < 0) {
			throw new Exception(HandymanApplication.getContext().getString(
					R.string.sync_communication_server_dropped_connection));
		}
		int iRecv = 0;
		byte[] packetData = new byte[packetLength];
		while (iRecv < packetLength) {
				int iRead2Len = packetLength - iRecv;
				int iRead2 = inSocketStreamRead(packetData,
						iRecv, iRead2Len);
				if (iRead2 == -1) {
					throw new Exception(HandymanApplication.getContext()
							.getString(
									R.string.sync_communication_server_dropped_connection));
				}
				iRecv += iRead2;
		}

		_bytesReceived = _bytesReceived + iRecv;
		
		return packetData;
	}

	/**
	 * Stores the command and calls the events handler synchronously on the caller's thread; the
	 * handler's exceptions reach the caller.
	 */
	public void SendMessageOnSocket(int command) throws Exception {
		try {
			_syncCommand = command;
			_events.messageOnSocket();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Listener thread body: connects, signals command -1, then reads headers until the socket is
	 * nulled or an exception ends the loop; each failure, OutOfMemoryError included, goes to
	 * processIncommingDataException.
	 */
	private void IncommingData() {

		byte[] socket_header = new byte[8];

		try {
			if (Connect()) {
				SendMessageOnSocket(-1);
				mListener
						.notificationMessage(HandymanApplication
								.getContext()
								.getString(
										R.string.sync_communication_connection_established));
				while (_clientSocket != null) {
					IncommingData_ReadDWH(socket_header);
					int datawindowType = SyncUtilities.GetInt(socket_header,
							4);
					// Type 2 headers carry no packet data
					if (datawindowType != 2) {
						byte[] packetData = IncommingData_ReadPacketData(socket_header);
						
						if (null == packetData) {
							throw new Exception(
									HandymanApplication
											.getContext()
											.getString(
													R.string.sync_communication_server_dropped_connection));
						}

						// Type 1 means the server closed the session; its data is read first and
						// then dropped.
						if (datawindowType == 1) {
							throw new Exception(
									HandymanApplication
											.getContext()
											.getString(
													R.string.sync_communication_server_dropped_connection_controlled));
						}
						// The first packet of a message must hold the 12-byte package header,
						// whose int 0 is the total message length and int 8 the flags.
						if (packetData.length < 12) {
							throw new Exception(
									HandymanApplication
											.getContext()
											.getString(
													R.string.sync_communication_server_dropped_connection));
						}
						// //////////////NEW TCP MESSAGE
						int packageLength = SyncUtilities.GetInt(packetData,
								0);
						int syncFlags = SyncUtilities.GetInt(packetData,
								8);
						// The long arithmetic keeps the stream capacity from overflowing int; for
						// example, 100 packet bytes and a package length of 5000 give a capacity
						// of 88 + 5000 + 10 = 5098.
						if (packageLength < 0
								|| (long) packetData.length - 12 + packageLength + 10 > Integer.MAX_VALUE) {
							throw new Exception(
									HandymanApplication
											.getContext()
											.getString(
													R.string.sync_communication_server_dropped_connection));
						}
						boolean isFirstTime = true;
						ByteArrayOutputStream messageStream = new ByteArrayOutputStream(
								packetData.length - 12
										+ packageLength
										+ 10);
						// Bytes after the package header are the start of the message.
						messageStream.write(packetData,
								12, packetData.length
										- 12);

						// Further packets are appended whole until the package length is reached;
						// each of their headers is used only for its length.
						while (messageStream.size() < packageLength) {
							if (isFirstTime) {
								isFirstTime = false;
								mListener
										.notificationMessage(HandymanApplication
												.getContext()
												.getString(
														R.string.sync_communication_receiving_data_start));
							}
							IncommingData_ReadDWH(socket_header);
							packetData = IncommingData_ReadPacketData(socket_header);
							messageStream.write(packetData);
							mListener.bytesReceived(_bytesReceived);
						}
						mListener.bytesReceived(_bytesReceived);
						// Flag bit 0 clear means an uncompressed message whose first 8 bytes hold
						// the command at offset 4; those 8 bytes are stripped from _messageData.
						if ((syncFlags & 1) == 0) {
							_syncCommand = SyncUtilities.GetInt(messageStream
									.toByteArray(), 4);
							_messageData = new byte[messageStream.size()
									- 8];
							System.arraycopy(messageStream.toByteArray(),
									8, _messageData, 0,
									messageStream.size()
											- 8);
						} else {

							// Uncompress reads _messageData, so the raw bytes are assigned first
							// and then replaced by the inflated payload; Uncompress also sets
							// _syncCommand.
							_messageData = messageStream.toByteArray();
							_messageData = Uncompress().toByteArray();
						}
						_events.messageOnSocket();

						// For messages over 1000000 bytes the reference is dropped after the
						// handler has run, so the buffer can be collected.
						if (packageLength > 1000000) {
							_messageData = null;
							System.gc();
						}
					}
				}
			} else {
				// No connection could be made; the sync ends with result 0 and nothing is reported
				// to the server.
				mListener
						.syncFinished(
								0,
								HandymanApplication
										.getContext()
										.getString(
												R.string.sync_communication_server_dropped_connection));
			}
		} catch (OutOfMemoryError ex) {
			this.processIncommingDataException(null, ex.getLocalizedMessage(),
					ex.toString());
		} catch (Exception ex) {
			this.processIncommingDataException(ex, ex.getLocalizedMessage(),
					ex.toString());
		}
	}

	/**
	 * Acts only if a connection was made: logs, sends the message to the server, signals the
	 * handler with command 0, then ends the sync through mListener with the text prefixed by
	 * Error:.
	 */
	private void processIncommingDataException(Exception ex,
			String localizedMessageData, String DefaultMessage) {

		if (this._bConnected) {
			LoggerUTL.e(getClass(), "Client sync exception :  ("
					+ DefaultMessage + ")", ex);

			// log to server
			SendErrorToServer(localizedMessageData);

			String showerror = localizedMessageData;
			try {
				SendMessageOnSocket(0);
				
				if (ex != null) {
					// Timeouts are matched by simple class name, so any exception whose name
					// contains SocketTimeoutException shows the slow-connection text instead.
					if (ex.getClass().getSimpleName().toString().contains("SocketTimeoutException")) {
						showerror = HandymanApplication.getContext().getString(R.string.sync_communication_connection_dropped_slow);
					}
				}
			} catch (Exception e) {
			}

			// OutOfMemoryError and some exceptions carry no message; their toString text is shown
			// then.
			if (showerror == null) {
				showerror = DefaultMessage;
			}

			mListener.syncFinished(0, "Error:" + showerror);
		}
	}

	/**
	 * Sends a 20-byte header, made of the packet length (total minus 8), 1, command 30000, return
	 * code 0 and 12, followed by the encoded description. If that buffer has capacity 30, then
	 * bytSize is 50 and the first int is 42. Any send error is ignored.
	 */
	public void SendErrorToServer(String Description) {
		try {
			if (null != this._clientSocket) {
				ByteBuffer bytErrDescr = SyncUtilities
						.AddStringToByteBuffer(Description);

				int bytSize = bytErrDescr.capacity() + 20;
				ByteBuffer bytField = ByteBuffer.allocate(bytSize);
				bytField.order(ByteOrder.LITTLE_ENDIAN);

				bytField.putInt(bytSize - 8);
				bytField.putInt(1);

				bytField.putInt(30000); // Command
				bytField.putInt(0); // Return code
				bytField.putInt(12);
				// Data
				bytField.put(bytErrDescr.array());
				// Send data to server
				_outSocketStream.write(bytField.array(), 0, bytSize);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The caller writes its data from position 28 onward and then passes the buffer, still
	 * positioned at the end of the data, to SendToServer.
	 */
	public ByteBuffer AllocateBufferForSendToServer(int capacity) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(capacity
				+ 28);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// Leave room for the packet, package and RAPI headers
		byteBuffer.position(8 + 12 + 8);

		return byteBuffer;
	}

	/**
	 * Data length comes from the buffer position, so the buffer must come from
	 * AllocateBufferForSendToServer. Nothing is sent when there is no socket.
	 */
	public void SendToServer(ByteBuffer byteBuffer, int command)
			throws Exception {
		try {
			if (null != this._clientSocket) {
				
				int dataLenght = byteBuffer.position() - 8
						- 12
						- 8;
				byteBuffer.position(0);

				// For 100 bytes of data the headers read 120/0, 108/0/0 and 100/command, and 128
				// bytes go out.
				addPacketHeader(byteBuffer, dataLenght);
				addPackageHeader(byteBuffer, dataLenght);
				addRAPIHeader(byteBuffer, dataLenght, command);

				// The 8000 limit applies to the packet body, that is the package header, RAPI
				// header and data, not to the 8-byte packet header.
				if ((dataLenght + 12
						+ 8) <= 8000) {
					// bytes to be sent = data length + RAPI HEADER +
					// PACKAGE HEADER + PACKET HEADER
					int bytesToSend = dataLenght + 8 + 12 + 8;
					_outSocketStream.write(byteBuffer.array(), 0, bytesToSend);

					_bytesSent = _bytesSent + bytesToSend;
					mListener.bytesSent(_bytesSent);
				} else {
					// The body is cut into chunks of at most 8000 bytes, each sent behind its own
					// 8-byte packet header with the length set to the chunk size; 10000 data bytes
					// give a 10020-byte body, sent as 8008 and 2028 bytes.
					int bytesToTransfer = dataLenght
							+ 12
							+ 8;
					int offset = 0;
					int dst = 8000;
					while (offset < bytesToTransfer) {
						int len = bytesToTransfer - offset;
						if (len > dst) {
							len = dst;
						}

						byteBuffer.position(0);
						// Overwrites only the packet length in place; the bytes from 8 onward,
						// which the chunks are copied from, stay unchanged.
						byteBuffer.putInt(len);

						byte[] arrayToSend = new byte[len
								+ 8];

						System.arraycopy(byteBuffer.array(), 0, arrayToSend, 0,
								8);
						System.arraycopy(byteBuffer.array(), offset
								+ 8, arrayToSend,
								8, len);

						_outSocketStream.write(arrayToSend, 0, arrayToSend.length);

						_bytesSent = _bytesSent + arrayToSend.length;
						mListener.bytesSent(_bytesSent);
						offset += len;
					}
				}

			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Packet length counts the package and RAPI headers plus the data.
	 */
	private void addPacketHeader(ByteBuffer bytField, int dataSize) {
		bytField.putInt(dataSize + 12
				+ 8);
		bytField.putInt(0);
	}

	/**
	 * Package length counts the RAPI header plus the data; the last int, which the receiving side
	 * reads as flags, is sent as 0.
	 */
	private void addPackageHeader(ByteBuffer bytField, int dataSize) {
		bytField.putInt(dataSize + 8);
		bytField.putInt(0);
		bytField.putInt(0);
	}

	private void addRAPIHeader(ByteBuffer bytField, int dataSize, int command) {
		bytField.putInt(dataSize);
		bytField.putInt(command);
	}

	/**
	 * Inflates _messageData after its first 4 bytes. The first inflated chunk begins with the
	 * uncompressed length, used only as a capacity hint, and the command, stored in _syncCommand;
	 * these 8 bytes are not copied.
	 */
	private ByteArrayOutputStream Uncompress() throws Exception {
		ByteArrayOutputStream bos = null;
		Inflater decompresser = new Inflater();
		try {
		decompresser.setInput(_messageData, 4, _messageData.length - 4);
		byte[] buf = new byte[1024];
		while (!decompresser.finished()) {
			int count = decompresser.inflate(buf);
			if (bos == null) {
				int unpackLen = _messageData.length;
				if (count >= 4) {
					unpackLen = SyncUtilities.GetInt(buf, 0);
				}
				// An out-of-range length falls back to the compressed size, so adding 1024 cannot
				// overflow.
				if (unpackLen < 0 || unpackLen > Integer.MAX_VALUE - 1024) {
					unpackLen = _messageData.length;
				}
				if (count >= 8) {
					_syncCommand = SyncUtilities.GetInt(buf, 4);
				}
				bos = new ByteArrayOutputStream(unpackLen + 1024);

			}
			// The first chunk starts with the length and command, which are skipped
			if (bos.size() > 0) {
				bos.write(buf, 0, count);
			} else {
				bos.write(buf, 8, count - 8);
			}
		}
		if (bos != null) {
			bos.close();
		}
		} finally {
			// end frees the Inflater's native memory, also when inflating throws.
			decompresser.end();
		}
		return bos;
	}

	/**
	 * A length of -1 selects read(buffer), which fills from index 0 up to the whole array.
	 */
	private int inSocketStreamRead (byte[] buffer) throws Exception {
		return inSocketStreamRead (buffer, 0, -1);
	}
	
	/**
	 * Each read waits up to 30 seconds; on a timeout the server is pinged and the read is retried
	 * for as long as pings succeed. The timeout is reset to 0, meaning no limit, after each
	 * attempt.
	 */
	private synchronized int inSocketStreamRead (byte[] buffer, int offset, int length) throws Exception {
		while (true) {
			try {
				this._clientSocket.setSoTimeout (30000);
				int ret = (length > -1) ? this._inSocketStream.read (buffer, offset, length) : this._inSocketStream.read (buffer);
				this._clientSocket.setSoTimeout (0);
				return ret;
			} catch (SocketTimeoutException e) {
				this._clientSocket.setSoTimeout (0);
				// Keep waiting as long as the server is still reachable
				if (!SendPingToServer()) {
					throw e;
				}
			}
		}
	}
	
	/**
	 * Returns true only if a socket exists, the device has an active network, and a new TCP
	 * connection to the socket's remote address opens within 5 seconds; the test socket is closed
	 * at once. A missing network info object throws inside the try and gives false.
	 */
	public boolean SendPingToServer() {
		boolean ret = false;
		if (_clientSocket != null) {
			LoggerUTL.s (getClass(), "Ping_enter");
			try {
				ConnectivityManager cm = (ConnectivityManager) HandymanApplication.getContext().getSystemService (Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
			    boolean isConnected = netInfo.isConnectedOrConnecting();
			    if (!isConnected) {
					return false;
			    }
			} catch (Exception e) {
				return false;
			}
			
			LoggerUTL.s (getClass(), "Ping_connect_test");
			Socket testSocket = new Socket();
			SocketAddress testSckAddr = this._clientSocket.getRemoteSocketAddress();
			try {
				testSocket.connect(testSckAddr, 5000);
				testSocket.close();
			} catch (Exception ex) {
				LoggerUTL.e(getClass(), "Unable to connect to " + _IPAddress1 + ":" + this._port1 + " ("+ex.getMessage()+")");
				return false;
			}

			LoggerUTL.s (getClass(), "Ping_end");
			ret = true;
		}
		
		return ret;
	}
}
