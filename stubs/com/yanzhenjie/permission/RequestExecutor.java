// Stand-in for AndPermission (the app's fork): continues or stops a request after its rationale.
package com.yanzhenjie.permission;

public interface RequestExecutor {

    /** Go on with the request. */
    void execute();

    /** Stop the request; the result is reported with the permissions as they are now. */
    void cancel();
}
