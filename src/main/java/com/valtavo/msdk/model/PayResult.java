/*
 * Splits the text returned by a pay call into its resultStatus, memo and result parts, and can
 * rebuild that text from the parts it found.
 */
package com.valtavo.msdk.model;

/**
 * @function 支付宝 PayTask.pay 返回结果：resultStatus={…};memo={…};result={…}
 */
public class PayResult {

    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        // Each ';'-separated item must look like key={value}; for example "memo={abc}" gives key
        // memo and value abc. Items without "={" or a closing brace are skipped, and unknown keys
        // are ignored, so the matching fields stay null.
        for (String item : rawResult.split(";")) {
            int start = item.indexOf("={");
            if (start < 0 || !item.endsWith("}")) {
                continue;
            }
            String key = item.substring(0, start);
            String value = item.substring(start + 2, item.length() - 1);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // A part that was never found prints as null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
