/*
 * Reads an HTTP response body once and answers lookups on its ampersand-separated key=value pairs.
 */
package com.lanmetra.util;

import org.apache.http.HttpResponse;

public class FormResponse {

    private String body;
    private String[] pairs;

    FormResponse(HttpResponse response) {
        body = HttpUtil.readBody(response);
        pairs = body.split("&");
    }

    public String getValue(String key) {
        String result = null;

        for (String pair: pairs) {
            // Matching on the key plus "=" keeps "id" from hitting "idx=3", and the first match
            // wins. Only the text between the first and second "=" is kept, so "a=b=c" yields "b"
            // and "a=" yields an empty string.
            if (pair.startsWith(key + "=")) {
                String[] tokens = pair.split("=");
                result = tokens.length > 1 ? tokens[1].trim() : "";
                break;
            }
        }

        return result;
    }

}
