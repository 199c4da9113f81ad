/*
 * Accepts success responses through the base class but always parses them to null.
 */
package com.letv.android.push.http.parser;

public class SimpleParser extends RegistBaseParser{
    @Override
    public Object parse(Object result) throws Exception {
        return null;
    }
}
