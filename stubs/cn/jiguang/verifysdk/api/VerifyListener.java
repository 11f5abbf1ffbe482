// Stand-in for JVerification (not served): the one-key login result (token on success).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
