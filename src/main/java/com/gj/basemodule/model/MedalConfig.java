package com.gj.basemodule.model;

/** The medal config (/app/getMedalsConfig). */
public class MedalConfig {
}
