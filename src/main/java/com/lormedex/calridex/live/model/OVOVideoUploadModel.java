package com.lormedex.calridex.live.model;

/** The signature of a video upload. */
public class OVOVideoUploadModel {
}
