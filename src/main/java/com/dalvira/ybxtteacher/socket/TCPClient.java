package com.dalvira.ybxtteacher.socket;

import com.dalvira.ybxtteacher.util.LeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

/**
 * The long connection to the server (LeConfig.g_ServerIP : LeConfig.SOCKET_PORT): a non-blocking
 * SocketChannel whose reads SocketInputThread takes from {@link #getSelector()}. Messages are
 * UTF-8 JSON objects, each ended by '\0'.
 */
public class TCPClient {
	private static TCPClient s_Tcp;

	private SocketChannel mChannel;
	private Selector mSelector;
	/** The last login sent, sent again after a reconnect so the server knows this connection. */
	private String mLoginCommand;

	public static synchronized TCPClient instance() {
		if (s_Tcp == null) {
			s_Tcp = new TCPClient();
			s_Tcp.connect();
		}
		return s_Tcp;
	}

	/**
	 * Ends the connection and forgets the login it would replay (sign-out); the next instance() connects anew.
	 */
	public static synchronized void release() {
		if (s_Tcp != null) {
			s_Tcp.close();
			s_Tcp = null;
		}
	}

	/**
	 * The message {"code": code, "data": data} with its terminator.
	 */
	public static String fabricateCommand(JSONObject data, int code) throws JSONException {
		JSONObject cmd = new JSONObject();
		cmd.put("code", code);
		cmd.put("data", data);
		return cmd.toString() + '\0';
	}

	private synchronized boolean connect() {
		try {
			SocketChannel channel = SocketChannel.open();
			channel.socket().connect(new InetSocketAddress(LeConfig.g_ServerIP, LeConfig.SOCKET_PORT),
					Const.SOCKET_TIMOUT);
			channel.configureBlocking(false);
			Selector selector = Selector.open();
			channel.register(selector, SelectionKey.OP_READ);
			mChannel = channel;
			mSelector = selector;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean isConnect() {
		return mChannel != null && mChannel.isConnected();
	}

	public Selector getSelector() {
		return mSelector;
	}

	public synchronized void reConnect() {
		close();
		if (connect() && mLoginCommand != null) {
			try {
				sendMsg(mLoginCommand);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void disconnectOldConnectNew() {
		reConnect();
	}

	public synchronized void sendMsg(String msg) throws IOException {
		if (msg.startsWith("{\"code\":200,")) {
			mLoginCommand = msg;
		}
		if (!isConnect() && !connect()) {
			throw new IOException("not connected");
		}
		ByteBuffer buffer = Charset.forName("UTF-8").encode(msg);
		while (buffer.hasRemaining()) {
			mChannel.write(buffer);
		}
	}

	private void close() {
		try {
			if (mSelector != null) {
				mSelector.close();
			}
			if (mChannel != null) {
				mChannel.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mChannel = null;
		mSelector = null;
	}

}
