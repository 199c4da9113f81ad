/*
 * Base parser for registration HTTP responses: canParse reads the code and timestamp fields and
 * accepts only the success code, and getData then builds the JSON that the subclass's parse
 * receives. Subclasses provide parse and may override getLocationData for the no-data case.
 */
package com.letv.android.push.http.parser;

import com.letv.coresdk.http.parse.LetvMainParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RegistBaseParser extends LetvMainParser {
    protected final String CODE = "code";
    protected final String DATA = "data";
    protected final String TIMESTAMP = "timestamp";
    private String code;
    /**
     * Set by canParse from the top-level timestamp field and exposed through getTime_stamp.
     */
    private long time_stamp;

    public RegistBaseParser() {
        super();
    }

    public RegistBaseParser(int cacheType) {
        super(cacheType);
    }

    public  interface CODE_STATE {
        String SUCCESS = "A000000";// 成功
        String PARAMETER_INVALID = "A000001"; // 参数错误
        String NODATA = "A000004";// 暂无数据
        String SERVER_ERR = "E000000"; // 服务端无数据返回
    }

    @Override
    protected final boolean canParse(String response) {
        JSONObject result;
        try {
            result = new JSONObject(response);
            // Without a code field the response is rejected before code or time_stamp are changed.
            if (!result.has(CODE)) {
                return false;
            }
            code = getString(result, CODE);
            time_stamp = getLong(result, TIMESTAMP);
            if(CODE_STATE.SUCCESS.equalsIgnoreCase(code)){
                return true;
            }else{
                // Any code other than SUCCESS, compared ignoring case, goes to setMessage and the
                // response is refused.
                setMessage(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected JSONObject getData(String response) throws JSONException {
        JSONObject result = null;
        // 成功
        if(CODE_STATE.SUCCESS.equalsIgnoreCase(code)){
            // The whole response object is returned, so subclasses look up the data key
            // themselves.
            result = new JSONObject(response);
        }
        // 暂无数据
        else if (CODE_STATE.NODATA.equalsIgnoreCase(code)) {
            result = new JSONObject(getLocationData());
        }
        return result;
    }

    /**
     * Overridden by subclasses to supply the JSON text used when the code is NODATA.
     */
    protected String getLocationData(){
        return null;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

}
