/*
 * Splits an Alipay result string at semicolons and keeps the braced values of resultStatus and
 * result; the last matching part wins.
 */
package com.pribebex.h5appshell.utils;

/**
 * Alipay's result string: resultStatus={..};memo={..};result={..}; memo is not read
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus has to be tested first because it also starts with "result". Memo and
            // any other part match neither branch.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For result={ab} the prefix is 8 characters and the last brace is at index 10, which
        // gives ab. A part with no brace after the prefix gives null.
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
