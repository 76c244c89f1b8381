/*
 * Builds a fixed error message at call time from UTF-16 code units, one char per int, instead of
 * from a string literal.
 */
package com.cyroren.nodraw3d.utils.integrity;

public final class Messages {

    private static String fromCharCodes(int... codeUnits){
        StringBuilder result = new StringBuilder();
        for (int codeUnit : codeUnits) {
            result.append((char) codeUnit);
        }
        return result.toString();
    }

    public static String getInitErrorMessage(){
        return fromCharCodes(65, 112, 112, 32, 105, 110, 105, 116, 32, 101, 114, 114, 111, 114, 44, 32, 99, 111, 100, 101, 32, 45, 49, 46);
    }

}
