package jp.maru.mrd;

import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One GET request to the ad server. startSending() starts it on a thread of its own and returns at
 * once; getResult() waits for it and gives the content that the subclass reads from the response,
 * or null when the request could not be made or its answer was not valid.
 */
abstract class HttpAgent<T> {
	/**
	 * One limit for connecting and one for each wait on response data.
	 */
	private static final int CONNECT_TIMEOUT_MILLI_SEC = 10 * 1000;
	private static final int READ_TIMEOUT_MILLI_SEC = 10 * 1000;
	private static final String DEFAULT_BASE_URL = "http://mrd.example/";

	/**
	 * Replaced by registerPackageInfo(); requests sent before that carry only the library version.
	 */
	private static String _userAgent = "mrd/" + SpotLoader.VERSION;

	private FutureTask<T> _task = null;
	private volatile HttpGet _request = null;

	/** The app's package name and version go into the User-Agent of every request. */
	static void registerPackageInfo(PackageInfo packageInfo) {
		_userAgent = "mrd/" + SpotLoader.VERSION + " (" + packageInfo.packageName + "/"
				+ packageInfo.versionName + "; Android " + Build.VERSION.RELEASE + ")";
	}

	/** The ad server's URL, ending in "/"; the system property jp.maru.mrd.baseURL points it elsewhere. */
	static String baseURL() {
		// Read on every call, so setting the property changes later requests.
		return System.getProperty("jp.maru.mrd.baseURL", DEFAULT_BASE_URL);
	}

	public abstract String getURLString();

	public void startSending() {
		_task = new FutureTask<T>(new Callable<T>() {
			public T call() throws Exception {
				return send();
			}
		});
		// A daemon thread, so an unfinished request does not keep the process alive.
		Thread thread = new Thread(_task);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Blocks until the request ends. Returns null when startSending() was never called.
	 */
	public T getResult() {
		if (_task == null) {
			return null;
		}
		try {
			return _task.get();
		} catch (InterruptedException e) {
			HttpGet request = _request;
			if (request != null) {
				request.abort();
			}
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			return null;
		}
	}

	private T send() throws IOException {
		HttpGet request = makeHttpGet();
		// Published before execute(), so that an interrupted getResult() can abort it.
		_request = request;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MILLI_SEC);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MILLI_SEC);
		params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, shouldRedirectAutomatically());
		try {
			HttpResponse response = client.execute(request);
			if (!isStatusLineValid(response.getStatusLine())) {
				return null;
			}
			return readContentFromResponse(response);
		} finally {
			// A new client for each request, shut down even on error, so no connection outlives
			// it.
			client.getConnectionManager().shutdown();
		}
	}

	protected HttpGet makeHttpGet() {
		HttpGet request = new HttpGet(getURLString());
		request.setHeader("User-Agent", _userAgent);
		return request;
	}

	protected boolean isStatusLineValid(StatusLine statusLine) {
		return statusLine.getStatusCode() == 200;
	}

	protected boolean shouldRedirectAutomatically() {
		return true;
	}

	protected T readContentFromResponse(HttpResponse response)
			throws IllegalStateException, IOException, RuntimeException {
		return readStream(response.getEntity().getContent());
	}

	/** Subclasses that read the body override this; by default it is read as UTF-8 text. */
	@SuppressWarnings("unchecked")
	protected T readStream(InputStream stream) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int len; (len = stream.read(buf)) > 0;) {
				bytes.write(buf, 0, len);
			}
			return (T) bytes.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
