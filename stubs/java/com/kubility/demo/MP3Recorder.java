package com.kubility.demo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Stand-in for the MP3Recorder library class (its MP3 encoder is served by no registry here; a
 * recorder is a device): start() records 16-bit mono PCM through AudioRecord at the given sample
 * rate, or writes silence at the same pace when no microphone can be opened, until stop(); the file
 * is a plain WAV at the given path, whatever its name says.
 */
public class MP3Recorder {
	private final String filePath;
	private final int sampleRate;
	private volatile boolean stopRequested;
	private boolean recording;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	/** Records until stop() is called; blocks, so callers run it on their own thread. */
	public void start() {
		synchronized (this) {
			recording = true;
		}
		AudioRecord audioRecord = null;
		RandomAccessFile out = null;
		try {
			int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			int chunk = sampleRate / 10 * 2; // 100 ms of samples
			try {
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, chunk));
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					audioRecord.startRecording();
				} else {
					audioRecord.release();
					audioRecord = null;
				}
			} catch (Exception e) {
				if (audioRecord != null) {
					audioRecord.release();
				}
				audioRecord = null;
			}
			out = new RandomAccessFile(filePath, "rw");
			out.setLength(0);
			out.write(new byte[44]);
			byte[] buffer = new byte[chunk];
			int dataLength = 0;
			long begin = System.currentTimeMillis();
			while (!stopRequested) {
				int n = audioRecord != null ? audioRecord.read(buffer, 0, buffer.length) : 0;
				if (n <= 0) {
					Arrays.fill(buffer, (byte) 0);
					n = buffer.length;
				}
				out.write(buffer, 0, n);
				dataLength += n;
				// no faster than real time, whatever the source gives
				long ahead = dataLength * 1000L / (sampleRate * 2) - (System.currentTimeMillis() - begin);
				if (ahead > 0) {
					try {
						Thread.sleep(ahead);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			out.seek(0);
			out.write(wavHeader(dataLength));
		} catch (IOException e) {
			android.util.Log.e("MP3Recorder", "cannot write " + filePath, e);
		} finally {
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			synchronized (this) {
				stopRequested = false;
				recording = false;
				notifyAll();
			}
		}
	}

	/** Ends the recording and waits (at most 2 s) until the file is complete. */
	public synchronized void stop() {
		stopRequested = true;
		long end = System.currentTimeMillis() + 2000;
		while (recording && System.currentTimeMillis() < end) {
			try {
				wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private byte[] wavHeader(int dataLength) {
		int byteRate = sampleRate * 2;
		return new byte[] { 'R', 'I', 'F', 'F', le(36 + dataLength, 0), le(36 + dataLength, 8),
				le(36 + dataLength, 16), le(36 + dataLength, 24), 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',
				16, 0, 0, 0, 1, 0, 1, 0, le(sampleRate, 0), le(sampleRate, 8), le(sampleRate, 16), le(sampleRate, 24),
				le(byteRate, 0), le(byteRate, 8), le(byteRate, 16), le(byteRate, 24), 2, 0, 16, 0,
				'd', 'a', 't', 'a', le(dataLength, 0), le(dataLength, 8), le(dataLength, 16), le(dataLength, 24) };
	}

	private static byte le(int value, int shift) {
		return (byte) (value >> shift);
	}
}
