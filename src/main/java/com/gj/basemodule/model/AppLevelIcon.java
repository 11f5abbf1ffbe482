package com.gj.basemodule.model;

/** The level icon config (/app/getLevelConfig). */
public class AppLevelIcon {
}
