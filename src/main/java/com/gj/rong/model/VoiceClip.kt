package com.gj.rong.model

import java.io.File

/** A recorded voice: its length in seconds and its file. */
data class VoiceClip(val duration: Long, val file: File?)
