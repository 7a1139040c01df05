package com.evletra.ads.sdk;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.io.IOException;

/**
 * An HTTP client with a fixed user agent, over Apache HttpClient.
 */
public class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	/**
	 * Only plain http is registered: the platform's own older copies of the SSL classes come first
	 * on the class path and break HttpClient's default TLS setup.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		// An https request fails because no socket factory is registered for that scheme.
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		// BasicHttpClientConnectionManager holds one connection. Each response must be consumed or
		// closed before the next execute.
		return new AndroidHttpClient(HttpClients.custom().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(registry)).build());
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		// A failure to close is printed, not thrown.
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
