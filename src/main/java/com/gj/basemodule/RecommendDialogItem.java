package com.gj.basemodule;

/** Pop-up queue item of the main screen: the recommended-users dialog. */
public class RecommendDialogItem {
}
