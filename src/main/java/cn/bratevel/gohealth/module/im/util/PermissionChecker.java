/*
 * Tests the microphone and camera by actually opening them. Each check releases the device in
 * every path, so a later real use can open it.
 */
package cn.bratevel.gohealth.module.im.util;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Whether the microphone and the camera can really be used: some systems grant a permission on
 * paper and still refuse the device, so each check opens the device briefly and closes it again.
 */
public class PermissionChecker {

    private static final int SAMPLE_RATE = 8000;

    public static boolean hasRecordAudioPermission() {
        // getMinBufferSize returns a negative error code when the format is unsupported. The
        // fallback is 8000 × 2 = 16000 bytes, which is one second of 16-bit mono audio at 8 kHz.
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            size = SAMPLE_RATE * 2;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            // An AudioRecord that failed to initialize means the device was refused.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            // Only a recorder that really reports the recording state counts as allowed.
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                try {
                    // stop can throw when recording never started, so it is wrapped to make sure
                    // release still runs.
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean hasCameraPermission() {
        Camera camera = null;
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none.
            // It throws when the camera is refused or busy, and both cases return false.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
