package com.evsavo.publiccommon.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.net.URI;

/**
 * The one HTTP client all requests share; its pooled connection manager lets the task executors
 * run requests in parallel.
 * <p>
 * When the system property {@code fooddiet.server} (e.g. {@code http://127.0.0.1:8080}) is set,
 * (read at each request) every request goes to that address as plain http, with its path and query unchanged, whatever
 * host and scheme its URL names. Without it, requests go where their URLs say.
 */
public class CustomHttpClient {
	public static final String SERVER_PROPERTY = "fooddiet.server";

	private static DefaultHttpClient g_httpClient = null;

	private CustomHttpClient() {
	}

	public static synchronized HttpClient getHttpClient() {
		if (g_httpClient == null) {
			PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
			cm.setMaxTotal(32);
			cm.setDefaultMaxPerRoute(16);
			g_httpClient = new DefaultHttpClient(cm);
			final HttpRoutePlanner defaultPlanner = g_httpClient.getRoutePlanner();
			g_httpClient.setRoutePlanner(new HttpRoutePlanner() {
				@Override
				public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
						throws HttpException {
					String server = System.getProperty(SERVER_PROPERTY);
					if (server == null || server.length() == 0) {
						return defaultPlanner.determineRoute(target, request, context);
					}
					URI uri = URI.create(server);
					return new HttpRoute(new HttpHost(uri.getHost(), uri.getPort(), "http"));
				}
			});
		}
		return g_httpClient;
	}

	/**
	 * GETs url and returns the body as UTF-8 text, or null on a status other than 200 or a failure.
	 */
	public static String httpGet(String url) {
		try {
			HttpGet request = new HttpGet(url);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);
			request.setParams(httpParameters);
			HttpResponse response = getHttpClient().execute(request);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(entity);
				return null;
			}
			return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
