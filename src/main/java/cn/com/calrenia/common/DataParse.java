/*
 * Turns a raw server reply into a result value. An Integer input is taken as a string resource id
 * for an error message. Any other input is parsed as a JSON object whose "state" is compared with
 * resource strings. The ok state returns the "result" field, passed through GZipUtil.unZip when
 * its text starts with [ or {. Every other path returns AppUtil.NULL and may show a toast.
 */
package cn.com.calrenia.common;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.util.ToastUtils;
import cn.tcps.jyg.R;

import org.json.JSONObject;

/**
 * 获取服务器返回数据，自动解压GZip
 * 
 */
public class DataParse {

    public static Object parse(Object object, boolean isShowToast) {
        Object result;
        // 服务器统一返回判断
        if (object instanceof Integer) {
            int errorid = (Integer) object;
            if (isShowToast)
                ToastUtils.show(AppUtil.CONTEXT,
                        AppUtil.RESOURCE.getString(errorid));
            result = AppUtil.NULL;
        } else
            try {
                JSONObject data = new JSONObject(object.toString());
                String state = data.getString("state");
                if (state.equals(AppUtil.RESOURCE.getString(R.string.data_ok))) {
                    // 获取查询结果数据
                    result = data.get("result");
                    String res = result.toString();
                    // unZip only changes a JSONArray, so a JSONObject result passes through
                    // unchanged.
                    if (res.startsWith("[") || res.startsWith("{"))
                        result = GZipUtil.unZip(result);
                } else if (state
                        .equals(AppUtil.RESOURCE.getString(R.string.data_null))) {
                    result = AppUtil.NULL;
                } else if (state.equals(AppUtil.RESOURCE
                        .getString(R.string.data_error))) {
                    if (isShowToast)
                        ToastUtils.show(AppUtil.CONTEXT, R.string.error_server);
                    result = AppUtil.NULL;
                } else
                    result = AppUtil.NULL;
            } catch (Exception e) {
                // Any exception ends here, including a missing "state" key or a failed
                // decompression.
                if (isShowToast)
                    ToastUtils.show(AppUtil.CONTEXT, R.string.error_json);
                result = AppUtil.NULL;
            }
        return result;
    }

    public static Object parse(Object object) {
        return parse(object, true);
    }

}
