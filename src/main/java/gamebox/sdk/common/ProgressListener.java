package gamebox.sdk.common;

/** Hears how far a download has come: bytes so far of the whole. */
public interface ProgressListener {
	void onProgress(long current, long total);
}
