// Stand-in for the coresdk HTTP library (outside code): the parameter type requests build.
package com.letv.coresdk.http.impl;

import android.os.Bundle;

public class LetvHttpParameter extends LetvHttpBaseParameter {
    public LetvHttpParameter(String baseUrl, String functionName, Bundle params, int type) {
        super(baseUrl, functionName, params, type);
    }
}
