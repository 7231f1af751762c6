/*
 * Decompresses a gzip payload sent as a JSON array of byte values and parses the text again as
 * JSON when it looks like JSON.
 */
package cn.com.calrenia.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class GZipUtil {
    public static Object unZip(Object object) throws Exception {
        if (object instanceof JSONArray) {
            JSONArray dataJSON = (JSONArray) object;
            byte[] temp = new byte[dataJSON.length()];
            for (int i = 0; i < dataJSON.length(); i++)
                temp[i] = Byte.valueOf(dataJSON.getString(i));
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new GZIPInputStream(new ByteArrayInputStream(temp)), "UTF8"));
            // Only the first line of the decompressed text is read. A leading [ gives a JSONArray,
            // a leading { gives a JSONObject, and anything else is returned as a plain string.
            String str = in.readLine();
            in.close();
            if (str.startsWith("["))
                object = new JSONArray(str);
            else if (str.startsWith("{"))
                object = new JSONObject(str);
            else
                object = str;
        }
        return object;
    }
}
