package com.lormedex.calridex.common.share

/** Share content made from a ShareEntity (ShareDataHolder: a web page and an optional picture). */
interface ShareAction
