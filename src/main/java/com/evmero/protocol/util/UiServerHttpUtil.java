/*
 * Talks to the theme server. It downloads a file to a local path, and it asks the
 * "system/getthemes" endpoint for watch themes that match a device's dial shape, bin protocol and
 * maximum send length, plus device and app identifiers. The reply is decoded with Gson.
 */
package com.evmero.protocol.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmero.protocol.http.ServerApiClient;
import com.evmero.protocol.listener.oad.OnDownLoadListener;
import com.evmero.protocol.model.TUiTheme;
import com.evmero.protocol.model.datas.UIDataServer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiServerHttpUtil {

    /**
     * An IOException is only printed, so this method does not report it to the listener.
     */
    public void downloadFile(String urlString, String savePath,OnDownLoadListener onDownLoad) {
        ServerApiClient utils = new ServerApiClient(false);
        try {
            utils.downloadFile(urlString, savePath,onDownLoad);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * All seven parameters are sent as strings, and the response body is parsed as a JSON array of
     * TUiTheme.
     */
    public List<TUiTheme> getThemeInfo(UIDataServer datas, String deviceNumber, String deviceVersion, String appType, String appVersion) {
        String result = null;
        int dialShape = datas.getDeviceAialShape();
        int binProtocol = datas.getBinDataType();
        int maxLength = datas.getDataCanSendLength();
        Map<String, String> params = new HashMap<String, String>();
        params.put("dialShape", String.valueOf(dialShape));
        params.put("binProtocol", String.valueOf(binProtocol));
        params.put("maxLength", String.valueOf(maxLength));
        params.put("deviceNumber", deviceNumber);
        params.put("deviceVersion", deviceVersion);
        params.put("appType", appType);
        params.put("appVersion", appVersion);
        ServerApiClient client = new ServerApiClient();
        result = client.request("system/getthemes", params);

        // The anonymous TypeToken subclass keeps the generic List element type, which Gson needs
        // at runtime.
        Type listType = new TypeToken<List<TUiTheme>>() {}.getType();
        Gson gson = new Gson();
        List<TUiTheme> themes = gson.fromJson(result, listType);
        return themes;
    }
}
