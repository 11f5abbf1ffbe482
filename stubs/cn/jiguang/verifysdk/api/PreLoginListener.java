// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): the pre-login result.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
