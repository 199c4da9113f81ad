// Stand-in for the data-statistics library's cipher: only constructed with its key and stored; it
// holds no cipher.
package com.letv.datastatistics.util;

public class DEs {
    private final String key;

    public DEs(String key) {
        this.key = key;
    }
}
