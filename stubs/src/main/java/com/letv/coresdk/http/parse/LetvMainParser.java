// Stand-in for the coresdk HTTP library (outside code): the JSON parser template,
// initialParse -> canParse -> getData -> parse.
package com.letv.coresdk.http.parse;

import org.json.JSONObject;

public abstract class LetvMainParser {
    private String message;

    public LetvMainParser() {
    }

    public LetvMainParser(int cacheType) {
    }

    /** The parsed bean, or null when canParse refuses the answer. */
    public Object initialParse(String data) throws Exception {
        return canParse(data) ? parse(getData(data)) : null;
    }

    protected abstract boolean canParse(String data);

    protected abstract Object getData(String data) throws Exception;

    public abstract Object parse(Object data) throws Exception;

    protected void setMessage(String message) {
        this.message = message;
    }

    protected String getString(JSONObject object, String name) {
        return object.optString(name);
    }

    protected long getLong(JSONObject object, String name) {
        return object.optLong(name);
    }
}
