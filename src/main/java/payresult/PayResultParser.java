/*
 * Keeps only the resultStatus entry of the raw map; for a null map, or one without that key,
 * getResultStatus returns null.
 */
package payresult;

import java.util.Map;

/**
 * Reads the result map that the Alipay SDK's {@code PayTask.payV2} returns ("resultStatus",
 * "result", "memo"); "9000" means paid.
 */
public class PayResultParser {
    private String resultStatus;

    public PayResultParser(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
