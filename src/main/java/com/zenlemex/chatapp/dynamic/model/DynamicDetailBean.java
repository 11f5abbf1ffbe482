package com.zenlemex.chatapp.dynamic.model;

/** A post as its detail page shows it (/mf/moment/view). */
public class DynamicDetailBean extends DynamicBean {
}
