/*
 * Parses a JSON configuration string into a FileData whose fields and model list match what
 * DeviceModelRegistry.loadFromFileData reads. Fields are read with org.json opt getters, so
 * missing keys become an empty string or 0 instead of failing. Any exception prints its stack
 * trace and returns null. This covers malformed JSON, and also a missing "models" array, because
 * optJSONArray then returns null and the loop's length() call throws.
 */
package app.scale.support;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileDataParser {
    public static FileData parseFileData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            FileData fileData = new FileData();

            fileData.setAppId(jsonObject.optString("app_id"));
            fileData.setServerType(jsonObject.optInt("server_type"));
            fileData.setPackageNameArray(jsonObject.optString("package_name_array"));
            fileData.setConnectOther(jsonObject.optInt("connect_other"));
            fileData.setDefaultModel(jsonObject.optString("default_model"));
            fileData.setDefaultMethod(jsonObject.optInt("default_method"));
            fileData.setDefaultIndexFlag(jsonObject.optLong("default_index_flag"));
            fileData.setDefaultAddedFlag(jsonObject.optInt("default_added_flag"));
            fileData.setUpdateTimeStamp(jsonObject.optLong("update_time_stamp"));

            JSONArray modelsArray = jsonObject.optJSONArray("models");
            List<FileData.ModelsBean> modelsList = new ArrayList<>();

            // Elements are kept in array order. An element that is not an object makes
            // optJSONObject return null, so the next line throws and the whole parse returns null.
            for (int i = 0; i < modelsArray.length(); i++) {

                FileData.ModelsBean bean = new FileData.ModelsBean();

                JSONObject modelObj = modelsArray.optJSONObject(i);
                bean.setModel(modelObj.optString("model"));
                bean.setMethod(modelObj.optInt("method"));
                bean.setInternalModel(modelObj.optString("internal_model"));
                bean.setBodyIndexFlag(modelObj.optLong("body_index_flag"));
                bean.setAddedIndexFlag(modelObj.optInt("added_index_flag"));
                modelsList.add(bean);
            }
            fileData.setModels(modelsList);
            return fileData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
