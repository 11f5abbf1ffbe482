/*
 * Fetches each voice message's remote file into a cache folder, naming the file by a hash of its
 * url so that the same url always maps to the same file. The outcome is recorded on the very
 * companion object that was passed in, and the same object is posted over RxBus whether the
 * download succeeded or failed.
 */
package com.gj.rong.message

import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent
import lib.net.core.http.HttpClient
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.HashUtils
import java.io.File

/** Downloads voice messages to local files; each result is posted as OnIMVoiceMsgDownloadedEvent. */
object VoiceDownloader {

    @JvmOverloads
    fun download(list: List<IMVoiceMsgCompanion>, isUnread: Boolean = false) {
        for (cmp in list) {
            val url = cmp.source
            // Entries without a url, or whose url does not begin with http, are skipped untouched:
            // their state is not changed and no event is posted for them.
            if (url.isNullOrEmpty() || !url.startsWith("http")) continue
            val target = File(FileUtils.getDirPath(AppUtils.getContext(), "chat/voice/"), HashUtils.hash(url) + ".wav")
            HttpClient.getInstance().download(url, target).subscribe({ file ->
                cmp.localPath = file.absolutePath
                cmp.downloadState = IMVoiceMsgCompanion.DOWNLOAD_DONE
                RxBus.getInstance().post(OnIMVoiceMsgDownloadedEvent(cmp))
            }, {
                cmp.downloadState = IMVoiceMsgCompanion.DOWNLOAD_FAILED
                RxBus.getInstance().post(OnIMVoiceMsgDownloadedEvent(cmp))
            })
        }
    }
}
