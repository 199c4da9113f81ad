// Stand-in for the data-statistics library's cipher: only constructed with its key by _S.getDes;
// it holds no cipher.
package com.letv.datastatistics.util;

public class DEs {
    public DEs(String key) {
    }
}
