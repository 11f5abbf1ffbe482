package com.gj.basemodule.model;

/** The beauty-effect model files (/effect/senseTime). */
public class SenseModel {
}
