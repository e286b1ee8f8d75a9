/*
 * Reads and writes text files on Android, either from the app's assets or from the file system,
 * plus a fixed SDK file in the app's private files directory. Paths starting with the asset prefix
 * are routed to the asset manager, and any other path is treated as a file path. Reads join lines
 * with no separator, so line breaks are lost. Failures are logged and reported as null or false
 * rather than thrown.
 */
package app.scale.support;

import android.content.Context;

import com.dravanex.qnble.utils.QNLogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    public static String getSdkFilePath(Context context) {
        // The shared location used by writeSdkFile and sdkFileExists: sdk.txt in a qnSDK
        // subdirectory of the files directory.
        return context.getFilesDir() + "/qnSDK/sdk.txt";
    }

    /**
     * The name is relative to the asset root. readLine strips line terminators and nothing re-adds
     * them, so content "a\nb" comes back as "ab". Bytes are decoded with the platform default
     * charset.
     */
    public static String readAssetFile(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            while (true) {
                String str = br.readLine();
                if (str == null) {
                    break;
                }
                builder.append(str);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("读取assets目录下文件数据异常:" + e.getLocalizedMessage());
            return null;
        }
    }

    public static String readFile(File file) {
        try {
            // A missing or unreadable file returns null without logging.
            if (!file.exists() || !file.canRead()) {
                return null;
            }
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String str = br.readLine();
                if (str == null) {
                    br.close();
                    return builder.toString();
                }
                builder.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("读取指定地址的文件数据异常:" + e.getLocalizedMessage());
            return null;
        }
    }

    public static boolean isAssetPath(String path) {
        if (path != null && path.startsWith("file:///android_asset/")) {
            return true;
        }
        return false;
    }

    public static boolean writeFile(String data, String path) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                // Parent directories are created first. A path with no parent makes new File(null)
                // throw, which is caught and reported as false. An existing file is truncated and
                // replaced, and text is encoded with the default charset.
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("写数据到指定的文件异常:" + e.getLocalizedMessage());
            return false;
        }
    }

    public static boolean sdkFileExists(Context context) {
        return isReadableFile(new File(getSdkFilePath(context)));
    }

    public static boolean assetExists(Context context, String path) {
        if (isAssetPath(path)) {
            String[] arrays = path.split("/");
            String assetRelativePath = arrays[arrays.length - 1];
            try {
                InputStream is = context.getAssets().open(assetRelativePath);
                if (is != null) {
                    is.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean isReadableFile(File file) {
        return file.exists() && file.canRead();
    }

    /**
     * Tries the asset first, then the same string as a plain file path. A non-asset path fails the
     * first check only.
     */
    public static boolean resourceExists(Context context, String path) {
        if (assetExists(context, path)) {
            return true;
        }
        if (isReadableFile(new File(path))) {
            return true;
        }
        return false;
    }

    public static String readFileContent(Context context, String path) {
        try {
            // A null path reaches new File(null), which throws; the catch turns that into null.
            if (path == null || !path.startsWith("file:///android_asset/")) {
                return readFile(new File(path));
            }
            return readAssetFile(context, path.replace("file:///android_asset/", ""));
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("同步读取文件数据异常：" + e.getLocalizedMessage());
            return null;
        }
    }

    public static boolean writeSdkFile(Context context, String data) {
        return writeFile(data, getSdkFilePath(context));
    }
}
