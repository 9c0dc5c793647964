/*
 * Provides a shared HTTPS client that opens connections with fixed timeouts, the static header
 * list and optional public-key pinning. It sends GET or POST requests and flattens each outcome
 * into a map with "responseCode", "responseMessage" and "response" keys. getInstance creates the
 * single instance and retries decoding the pin token. openConnection applies headers and pinning,
 * writeBody sends a POST payload, and readResponse turns the reply or an exception into the map.
 * Callers such as HttpRequestTask fill the static headers before sending, and failures come back
 * as negative codes rather than exceptions.
 */
package com.valvilix.capp_sdk.internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.X509TrustManagerExtensions;
import android.text.TextUtils;
import android.util.Log;

import com.valvilix.utils.KeyDecoder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {
    //Class for HTTP client and placement of common method used by HTTP client for processing get and post request
    //Singleton

    public static HttpClient instance;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        // loadKey runs on every call but only decodes while the token is still empty, so a failed
        // decode is retried on the next call.
        instance.loadKey();
        return instance;
    }

    /**
     * Returns true only when a network is active and connected or connecting and the host name
     * resolves. A failed lookup or any other IOException gives false. The lookup and the
     * reachability probe, which can wait up to 7000 ms, block the calling thread.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean internetIsAvailable = false;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            try {
                InetAddress ipAddress = InetAddress.getByName("id.sdk.example");
                // The reachability result is not used; a resolved host counts as available
                ipAddress.isReachable(7000);
                internetIsAvailable = true;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                internetIsAvailable = false;
            } catch (IOException e) {
                e.printStackTrace();
                internetIsAvailable = false;

            }
        }
        return internetIsAvailable;
    }

    //Request Method
    public String postMethod = "POST";
    public String getMethod = "GET";
    /**
     * These body-type tags go in sendPost's param[0]. "raw" sends param[2] as JSON. Any other
     * non-empty value builds a form query from the name/value pairs starting at index 2.
     */
    public static String formType = "form";
    public static String rawType = "raw";
    public static String multiType = "multi";

    /**
     * The "capp.analytics_url" system property can replace the default URL.
     */
    public static String analyticsUrl = System.getProperty("capp.analytics_url", "https://analyticsapi.sdk.example/track");
    /**
     * Holds a flat list of alternating header name and value that openConnection applies to every
     * connection.
     */
    public static ArrayList<String> headers = new ArrayList<>();
    /**
     * The connect timeout is 30,000 ms (30 s) and the read timeout is 300,000 ms (5 min).
     */
    int connectTimeout = 1000 * 30;
    int readTimeout = 1000 * 300;
    private String token = null;
    /**
     * Stores the duration of the most recent successful sendPost, measured from before the
     * connection opens until after the response is read.
     */
    public static long elapsedMillis;

    /**
     * KeyDecoder.decode in loadKey takes this value, and the result becomes the pin token.
     */
    private String encryptedKey = "5cc1c77e1e35b2180ee47e09c04748b90fea46ee5453230a8fa95c83b1c5b130c15bc8268bce5a714d9c9f43d1e108c3";
    private String logTag = "SDK";

    /**
     * Decodes the encrypted key used for certificate pinning
     *
     */
    private void loadKey() {
        // If decoding throws, the token stays null, and openConnection then skips both
        // trust-extension creation and the pin check.
        if (TextUtils.isEmpty(token) && !TextUtils.isEmpty(encryptedKey)) {
            try {
                token= KeyDecoder.decode(encryptedKey);

            }catch (RuntimeException ex){
                ex.printStackTrace();
            }
        }
    }



    /**
     * Joins URL-encoded name=value pairs with "&", starting at index start. For example, {"form",
     * url, "a", "1", "b", "x y"} with start 2 gives "a=1&b=x+y": at i=2, val=3 is not the last
     * index, so "&" is added; at i=4, val=5 is the last index, so nothing is added. An odd number
     * of trailing items throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    private String buildQuery(String[] params, int start) {
        StringBuilder result = new StringBuilder();
        try {
            for (int i = start; i < params.length; i += 2) {
                int val = i + 1;
                result.append(URLEncoder.encode(params[i], "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(params[val], "UTF-8"));
                if (val != params.length - 1) {
                    if (i < params.length) {
                        result.append("&");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * The code is the real HTTP status, -1 for ConnectException, NullPointerException or any other
     * exception, and -2 for other IOExceptions. On success, "responseMessage" holds the request
     * method, not the server's status text.
     */
    private HashMap<String, String> readResponse(HttpsURLConnection urlConnection) {
        String response="";
        HashMap<String, String> responseObject = new HashMap<>();
        try {
            //Check source of Stream
            int responseCode = urlConnection.getResponseCode();
            InputStream stream;
            // A 2xx code reads the body stream. Any other code reads the error stream, which may be
            // null, and then response stays empty.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                stream = urlConnection.getInputStream();
            } else {
                stream = urlConnection.getErrorStream();
            }
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                //Read InputStream using a BufferedReader
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, so line breaks in the body are dropped.
                    response  +=line;
                }
            }

            responseObject.put("responseCode", responseCode+"");
            responseObject.put("responseMessage", urlConnection.getRequestMethod());
            responseObject.put("response", response);

        }catch (ConnectException ex)
        {
            responseObject.put("responseCode","-1");
            responseObject.put("responseMessage", ex.getMessage());
            responseObject.put("response", "");
            ex.printStackTrace();

        }
        catch (IOException ex)
        {
            responseObject.put("responseCode","-2");
            responseObject.put("responseMessage", ex.getMessage());
            responseObject.put("response", "");
            ex.printStackTrace();
        }
        catch (NullPointerException ex)
        {
            responseObject.put("responseCode","-1");
            responseObject.put("responseMessage", ex.getMessage());
            responseObject.put("response", "");
            ex.printStackTrace();
        }
        catch (Exception ex) {
            responseObject.put("responseCode","-1");
            responseObject.put("responseMessage", ex.getMessage());
            responseObject.put("response", "");
            ex.printStackTrace();
        }
        return responseObject;
    }

    /**
     * Returns null on any failure, including a malformed URL, a non-HTTPS URL (the cast fails) and
     * a pin mismatch. Callers must check for null.
     */
    private HttpsURLConnection openConnection(String url,String httpMethod, String bodyType){
        try {

            java.net.URL URL = new URL(url);

            //Open Connection

            X509TrustManagerExtensions trustExtensions=null;
            if(!TextUtils.isEmpty(token))
                trustExtensions = CertificatePinner.getInstance().createTrustExtensions();

            HttpsURLConnection con = (HttpsURLConnection) URL.openConnection();
            //Set Connection Timeout
            con.setConnectTimeout(connectTimeout);
            //Set Read Timeout
            con.setReadTimeout(readTimeout);
            //Set chunked streaming mode
            con.setChunkedStreamingMode(0);
            //Set Request Method
            con.setRequestMethod(httpMethod);
            // sendGet passes an empty body type, so output stays off. Any non-empty type enables
            // output, and only "raw" adds the JSON content type.
            if(!TextUtils.isEmpty(bodyType)) {
                //Setting Body Type
                if (bodyType.equals(rawType))
                    con.addRequestProperty("Content-Type", "application/json");
                //Setting DoOutput to true in case of there is payload.
                con.setDoOutput(true);
            }

            //Set Header
            try {
                // Walks the header list in name/value pairs. The size-1 bound skips a trailing
                // name that has no value.
                for (int i = 0; i < headers.size() - 1; i += 2)
                    con.setRequestProperty(headers.get(i), headers.get(i + 1));
            } catch (ArrayIndexOutOfBoundsException ex) {

            }

            // The connection must be connected before checkPin, because the server certificates
            // only exist after the handshake.
            con.connect();
            // A mismatch throws SSLPeerUnverifiedException, an IOException, which is caught below
            // so the method returns null. The POST body is therefore never written.
            if(!TextUtils.isEmpty(token))
                CertificatePinner.getInstance().checkPin(trustExtensions, con,token);

            return con;

        }catch (MalformedURLException ex){
            Log.d(logTag, "MalformedURLException");
        }catch (IOException ex){
            Log.d(logTag, "IOException");
        }catch (IllegalStateException ex){
            Log.d(logTag, "IllegalStateException");
        }catch (NoSuchAlgorithmException ex){
            Log.d(logTag, "NoSuchAlgorithmException");
        }catch (KeyStoreException ex){
            Log.d(logTag, "KeyStoreException");
        }catch (Exception ex){
            Log.d(logTag, "Exception");
        }
        return null;
    }

    /**
     * Writes the string as UTF-8, closes the stream, and returns the same connection so the call
     * can be nested inside readResponse.
     */
    private HttpsURLConnection writeBody(HttpsURLConnection c, String jsonStr) throws IOException {
        OutputStream os = new BufferedOutputStream(c.getOutputStream());
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonStr);
        writer.flush();
        writer.close();
        os.close();

        return c;

    }

    /**
     * A null connection gives a -1 map at once. The finally block still runs but has nothing to
     * disconnect.
     */
    public HashMap<String, String> sendGet(String url) {

        HttpsURLConnection urlConnection = null;
        HashMap<String, String> result = new HashMap<>();
        try {
            urlConnection = openConnection(url,this.getMethod,"");
            if (urlConnection != null){
                result = readResponse(urlConnection);
            }
            else{
                Log.e("Response", "NULL");
                result.put("responseCode","-1");
                result.put("responseMessage", "");
                result.put("response", "");
                return result;
            }

        } catch (Exception ex) {
            result.put("responseCode","-1");
            result.put("responseMessage", ex.getMessage());
            result.put("response", "");
            ex.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
        //Log Response
        Log.e("Response", "" + result.get("response"));

        return result;
    }

    /**
     * The param layout is [0] body type, [1] URL, then the payload: param[2] for "raw", or
     * name/value pairs from index 2 otherwise.
     */
    public HashMap<String, String> sendPost(String[] param) {
        HashMap<String, String> result = new HashMap<>();
        HttpsURLConnection urlConnection =null;
        long start = System.currentTimeMillis ();
        urlConnection = openConnection(param[1], this.postMethod, param[0]);
        try {
            if (urlConnection != null){
                // Raw bodies are sent unchanged. Other types are form-encoded through buildQuery,
                // whose errors end in the generic catch below as code -1.
                result = param[0].equals(rawType) ? readResponse(writeBody(urlConnection,param[2])) : readResponse(writeBody(urlConnection,buildQuery(param, 2)));
                //Log Response
                Log.e("Response", "" + result.get("response"));
                long end = System.currentTimeMillis ();
                elapsedMillis = end - start;
                System.out.println ("Total elapsed http request/response time in milliseconds: " + elapsedMillis);
            }
            else{
                Log.e("Response", "NULL");
                result.put("responseCode","-1");
                result.put("responseMessage", "");
                result.put("response", "");

            }

        }catch (ProtocolException ex){
            ex.printStackTrace();
            result.put("responseCode","-1");
            result.put("responseMessage", ex.getMessage());
            result.put("response", "");
        }catch (IOException ex){
            result.put("responseCode","-1");
            result.put("responseMessage", ex.getMessage());
            result.put("response", "");
            ex.printStackTrace();
        } catch (Exception ex) {
            result.put("responseCode","-1");
            result.put("responseMessage", ex.getMessage());
            result.put("response", "");
            ex.printStackTrace();
        }finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    public static void logMessage(String flag){
    }
}
