package com.gj.basemodule.db.model;

/** A stored gift effect, as GiftEffectDao.queryByTarget returns it. */
public class GiftEffectBean extends ConversationReport {
}
