// Stand-in for AndPermission (the app's fork): what a request can be about.
package com.yanzhenjie.permission.option;

import com.yanzhenjie.permission.install.InstallRequest;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;
import com.yanzhenjie.permission.source.Source;

public class Option {

    private final Source source;

    public Option(Source source) {
        this.source = source;
    }

    public RuntimeOption runtime() {
        return new RuntimeOption(source);
    }

    public InstallRequest install() {
        return new InstallRequest(source);
    }
}
