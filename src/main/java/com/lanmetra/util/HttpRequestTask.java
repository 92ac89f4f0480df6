/*
 * Runs one Apache HttpClient request on a background thread and reports the outcome to an
 * EventListener on the UI thread. The caller passes the request as the first execute argument. A
 * response with status 200 is parsed into a FormResponse, while any other status or an I/O or
 * protocol error leaves the result null. The listener then receives onEvent with just the key for
 * a null result, or with the key and the FormResponse otherwise.
 */
package com.lanmetra.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequestTask extends AsyncTask<Object, Integer, Object> {

    private String key;
    private EventListener listener;

    public HttpRequestTask() {}

    public HttpRequestTask(String key, EventListener listener) {
        this.listener = listener;
        this.key = key;
    }

    private EventListener getListener() {
        return listener;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Forwards the values unchanged to the overridable hook, which does nothing in this class.
        updateProgress((Integer[]) progress);
    }

    protected void updateProgress(Integer... values) {
        // Override in subclass to show progress.
    }

    private HttpRequestBase request;

    @Override
    protected Object doInBackground(Object... params) {
        // params[0] must be an HttpRequestBase; any other type makes this cast throw
        // ClassCastException.
        request = (HttpRequestBase) params[0];

        // A new client is built for every execution, so no client state is shared between tasks.
        HttpClient httpClient = new DefaultHttpClient();

        FormResponse result = null;

        try {
            HttpResponse httpResponse = httpClient.execute(request);
            if (httpResponse != null && HttpUtil.hasStatus(httpResponse, HttpURLConnection.HTTP_OK)) {
                result = new FormResponse(httpResponse);
            }
        }
        catch (ClientProtocolException e) {
            // A failed request yields a null result
        }
        catch (IOException e) {
            // A failed request yields a null result
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The one-argument onEvent signals failure, so the listener tells failure from success by
        // which overload it receives.
        if (result == null) {
            getListener().onEvent(key);
        }
        else {
            getListener().onEvent(key, result);
        }
    }

}
