/*
 * Sends the SDK's two HTTP requests: initialization for an app id, and device registration for a
 * MAC and internal model. Each request builds a parameter map and hands it to post. encryptParams
 * turns the non-null values into a JSON object of strings and encrypts it with EncryptUtils. post
 * sends the result as a text/plain POST body to BASE_URL plus the path and returns the response
 * body decoded as UTF-8. Failures are printed and rethrown to the caller.
 */
package app.scale.support;

import com.kitnew.ble.utils.EncryptUtils;
import com.dravanex.qnble.utils.QNLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {
    private static String BASE_URL;

    static {
        // BASE_URL ends with a slash and each path begins with one, so the joined URL has two
        // slashes between host and path.
        BASE_URL = "https://sdk.vendor.example/";
    }

    public static String requestSdkInit(String appId) throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("business_app_id", appId);
        params.put("current_sdk_version", "0.1.0");
        QNLogUtils.companyLog("QNNetUtils", "请求参数:", appId + ";0.1.0");
        return post(buildUrl("/open_api/sdk/init"), params);
    }

    public static String registerDevice(String appId, String mac, String iModel) throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", appId);
        params.put("mac", mac);
        params.put("internal_model", iModel);
        QNLogUtils.companyLog("QNNetUtils", "请求参数:", appId + ";" + mac + ";" + iModel);
        return post(buildUrl("/open_api/sdk/register_device"), params);
    }

    public static String post(String urlString, Map<String, Object> params) throws IOException {

        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setDoOutput(true);
            conn.setDoInput(true);
            // The connect timeout is 30 seconds and the read timeout is 10 seconds, both in
            // milliseconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "text/plain");

            OutputStream os = conn.getOutputStream();

            String encryptParams = encryptParams(params);
            QNLogUtils.log("QNNetUtils", "请求参数加密:", encryptParams);
            os.write(encryptParams.getBytes("UTF-8"));
            os.flush();
            os.close();

            // HttpURLConnection throws IOException here for status codes of 400 and above, so
            // error responses reach the caller as exceptions, not as a body.
            InputStream is = conn.getInputStream();
            byte[] data = readStream(is);
            return new String(data, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            // ex is effectively final, so Java's precise rethrow lets the method declare only
            // IOException, the only checked exception the try can raise.
            throw ex;
        }
    }

    static String encryptParams(Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are dropped. Every other value is stored as its toString, so numbers
            // arrive as JSON strings.
            if (entry.getValue() != null) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return EncryptUtils.encrypt(jsonObject.toString());
    }

    /**
     * Reads to end of stream in 1 KB chunks and closes the input stream. The whole body is held in
     * memory.
     */
    static byte[] readStream(InputStream inputStream) throws IOException {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        byte[] allBytes = bytes.toByteArray();
        bytes.close();
        inputStream.close();
        return allBytes;
    }


    private static String buildUrl(String path) {
        return BASE_URL + path;
    }

}
