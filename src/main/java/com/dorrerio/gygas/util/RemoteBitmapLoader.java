/*
 * Downloads an image over HTTP and decodes it into a Bitmap, either directly from a .jpg address
 * or by first fetching a text resource whose body is the image address. loadBitmap chooses the
 * route and strips double quotes from both addresses. fetchText and fetchBitmap each open one GET
 * connection with a five-second connect timeout, and they turn any non-200 status or I/O error
 * into null. All three calls block on the network, so they must run off the Android main thread.
 */
package com.dorrerio.gygas.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class RemoteBitmapLoader {

    public static Bitmap loadBitmap(String path) {
        String url = path.replaceAll("\"","");
        if ("".equals(url)||url==null||!url.startsWith("http://")){
            return null;
        }
        // a non-jpg address points to a text resource holding the image address
        if (!url.endsWith(".jpg")){
            // The fetched body may be a quoted string, so quotes are stripped again before it is
            // used as the image address.
            url = fetchText(url);
            if (url==null){
                return null;
            }
            url = url.replaceAll("\"","");
        }
        return fetchBitmap(url);
    }

    public static String fetchText(String url) {
        InputStream in = null;
        HttpURLConnection urlConn = null;
        try {
            urlConn = (HttpURLConnection) new URL(url).openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(5000);
            urlConn.connect();
            int responseCode = urlConn.getResponseCode();
            StringBuilder sb = new StringBuilder();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = urlConn.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                String line = null;

                // Lines are joined with no separator, so a body split over several lines becomes
                // one address.
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } else {
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                try {
                    urlConn.disconnect();
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Bitmap fetchBitmap(String url) {
        InputStream in = null;
        HttpURLConnection urlConn = null;
        try {
            urlConn = (HttpURLConnection) new URL(url).openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(5000);
            urlConn.connect();
            int responseCode = urlConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = urlConn.getInputStream();
                // BitmapFactory returns null when the bytes are not a decodable image, so a 200
                // response can still give null.
                return BitmapFactory.decodeStream(in);
            } else {
                return null;
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                try {
                    urlConn.disconnect();
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
