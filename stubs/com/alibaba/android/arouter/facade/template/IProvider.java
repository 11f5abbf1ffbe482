// Stand-in for ARouter (com.alibaba:arouter-api; it can't find its routes here): a service that
// ARouter.navigation(Class) hands out, initialised once.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
