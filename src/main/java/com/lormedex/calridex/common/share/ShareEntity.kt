package com.lormedex.calridex.common.share

/** The one ShareEntity, under the name this package uses. */
typealias ShareEntity = com.gj.basemodule.danmu.ShareEntity
