/*
 * Copies the resultStatus and result entries out of a payment result map. With a null map both
 * getters return null, so comparing the status to any value simply fails.
 */
package com.star.weidian.AliApi;

import java.util.Map;

/**
 * 支付宝支付结果：PayTask.payV2返回的Map中的resultStatus(9000为成功)和result(需要验签的信息)。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
