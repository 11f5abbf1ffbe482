// Stand-in for IdealRecorder (com.github.ideastudios:IdealRecorder 2.0.x, JitPack only): the
// recorder's callbacks, all on the main thread; empty by default.
package tech.oom.idealrecorder;

/**
 * Lacks the real onRecordData and onVoiceVolume callbacks.
 */
public abstract class StatusListener {

    public void onStartRecording() {
    }

    public void onRecordedAllData(byte[] arr) {
    }

    public void onStopRecording() {
    }

    public void onRecordError(int code, String errorMsg) {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    public void onFileSaveFailed(String error) {
    }
}
