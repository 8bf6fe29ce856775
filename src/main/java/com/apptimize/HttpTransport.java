/*
 * Sends form key-value pairs to a URI under given settings and returns the server response.
 */
package com.apptimize;

import java.net.URI;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public interface HttpTransport {

    public ServerResponse execute(URI uri, RequestSettings rc, List<BasicNameValuePair> kvps);

}
