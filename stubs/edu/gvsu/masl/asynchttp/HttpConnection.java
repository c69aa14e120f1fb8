// Replacement for the outside download helper: fetches a url into a file on a background thread
// and reports to the handler: 3 as bytes arrive, 2 once the file is whole, 1 on any failure.
package edu.gvsu.masl.asynchttp;

import android.os.Handler;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpConnection implements Runnable {
	private final Handler handler;
	private String url;
	private String filename;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	public void file(String url, String filename) {
		this.url = url;
		this.filename = filename;
		new Thread(this).start();
	}

	public void run() {
		String name = url + "," + filename;
		try {
			URLConnection connection = new URL(url).openConnection();
			long length = connection.getContentLengthLong();
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(filename)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					if (length > 0) handler.obtainMessage(3, name + "," + done * 100 / length).sendToTarget();
				}
			}
			handler.obtainMessage(2, name).sendToTarget();
		} catch (Exception e) {
			handler.obtainMessage(1, name).sendToTarget();
		}
	}
}
