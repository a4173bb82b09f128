package com.quadania.mobileappsdk.http;

import java.util.HashMap;

/**
 * The parameters of a request to the platform server.
 */
public class RequestParams extends HashMap<String, Object> {
}
