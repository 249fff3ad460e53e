import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpRequest implements Runnable {
	private ResponseHandler callback;
	private String url;
	private String query;
	private byte[] body;
	private boolean post, silent;
	
	/**
	 * Each instance has its own buffer. Each request resets it before reading, and the callback
	 * is handed this same buffer object.
	 */
	private ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream(1024);
	
	/**
	 * Starts the request on its own thread.
	 *
	 * @return false when the thread could not be started
	 */
	public synchronized boolean execute(String url, String query, byte[] body, ResponseHandler callback, boolean post, boolean silent) {
		
		this.url = url; this.post = post;
		this.callback = callback;
		this.query = query;
		this.body = body;
		this.silent = silent;
		
		// The query is appended as it is, so it must carry its own leading separator.
		this.url = this.url + ((query != null) ? query : Utils.emptyText);

		try {
			new Thread(this).start();
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	public void run() { performRequest(); }
	
	/**
	 * Sends the HTTP request to the configured URL and hands either the
	 * response body or an error message to the callback.
	 */
	private void performRequest() {

		InputStream in = null; OutputStream out = null;
		HttpConnection conn = null; String err = null;
		boolean connectionFailure = false;

		int r = 0; try {
			if (!silent) { ScreenNavigator.getInstance().updateStatus(null); }
			conn = (HttpConnection) Connector.open(url);
	        conn.setRequestMethod(post ? HttpConnection.POST : HttpConnection.GET);
	        conn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
	        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

	        // The output stream is opened for GET as well. Only a POST with a body writes to it.
	        out = conn.openOutputStream();
	        if (post && body != null) {
	        	out.write(body);
	        }
	        responseBuffer.reset();
			in = conn.openInputStream();
			while ((r = in.read()) != -1) { responseBuffer.write(r); }
		} catch (IOException ioe) {
			connectionFailure = true;
			// Failures reach the callback as a pipe-delimited string: ERROR, a code, the message,
			// then a trailing pipe.
			err = "ERROR|-9998|"+
				"The requested operation could not be completed due to inadequate signal strength.  Please retry when the signal is stronger."+
				(err!= null ? err : Utils.emptyText)+"|";
		} catch (Exception e) {
			connectionFailure = true;
			err = "ERROR|-9999|"+"Unexpected Error occured: "+((e.getMessage() != null) ? e.getMessage() : Utils.emptyText)+"|";
		} finally {
			// Clean up
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
			if (out != null) {
				try { out.close(); } catch (IOException e) { }
			}
			if (conn != null) {
				try { conn.close(); } catch (IOException e) { }
			}
		}
		// This runs after the streams are closed and before the callback, on success or failure.
		if (!silent) { ScreenNavigator.getInstance().refreshCurrent(); }
		if (connectionFailure) {
			this.callback.onError(err);
		} else {
			this.callback.onResponse(responseBuffer);
		}
	}
}
