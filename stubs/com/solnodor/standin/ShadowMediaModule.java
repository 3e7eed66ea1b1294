package com.solnodor.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.AsyncProcessTask;
import com.solnodor.utl.MediaModule;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native library behind com.solnodor.utl.MediaModule (Robolectric shadow): the
 * audio engine, the microphone and the encoder. It makes no sound.
 *
 * It keeps what it is told (tempo, time signature, sound font, balance, effects, the song's parts
 * from MMCombineSong) and the melody track: the sung audio, time 0 at the first melody bar, with
 * the beat it was sung to (its notes stay the same when the tempo changes later). The microphone
 * is the 16-bit PCM WAV file named by the system property standin.microphone (silence when it is
 * not set). It starts when the page first asks for its level after MMRecord, so WAV time 0 is the
 * page's time 0 of the take, and takes are timed by the wall clock like the Timers that draw the
 * Record page's bars. A new take on the Record page starts with one count-in bar. The melody is
 * one note per beat (192 ticks), its pitch estimated from the samples.
 */
@Implements(MediaModule.class)
public class ShadowMediaModule {

	/** The system property naming the microphone's WAV file. */
	public static final String MICROPHONE = "standin.microphone";

	private static final int REST = 128;
	private static final int TICKS_PER_BEAT = 192;
	/** RMS below which a beat counts as quiet (a rest). */
	private static final double QUIET = 300;
	/** "MMPJ", the start of the engine's part of a project file. */
	private static final int PART_MAGIC = 0x4A504D4D;
	private static final int PART_VERSION = 1;
	/** Krumhansl's major key profile, from the tonic up. */
	private static final double[] MAJOR = { 6.35, 2.23, 3.48, 2.33, 4.38, 4.09, 2.52, 5.19, 2.39, 3.66, 2.29, 2.88 };

	private static final Object lock = new Object();

	private static int tempo = 75;
	private static int timeSignature;
	private static String font = "";
	private static float balance = 0.5f;
	private static final Map<Integer, Integer> effects = new TreeMap<Integer, Integer>();

	/** The song's parts: {melody start bar or -1 for intro/ending, length in bars}. */
	private static double[][] song = new double[0][];
	private static short[] track = new short[0];
	private static int trackRate = 44100;
	/** The beat the track was sung to; its notes stay the same when the tempo changes later. */
	private static int trackBeatMs = 800;
	private static byte[] melody;

	private static boolean recording;
	private static Object takeListener;
	private static double takePlay, takeFrom, takeTo;
	private static int takeMask;
	private static long takeCalled, takeStart;
	private static short[] mic = new short[0];
	private static int micRate = 44100;

	private static volatile boolean cancelSave;

	@Implementation
	public static int MMInitialObjects(String szFontName) {
		return 0;
	}

	@Implementation
	public static int MMActiveAPR(boolean active) {
		return 0;
	}

	@Implementation
	public static int MMDestroyObjects() {
		synchronized (lock) {
			recording = false;
			return 0;
		}
	}

	@Implementation
	public static int MMEnableSpeaker(boolean enable) {
		return 0;
	}

	@Implementation
	public static int MMSetTimeSignature(int iTS) {
		synchronized (lock) {
			if (iTS != timeSignature) {
				melody = null;
			}
			timeSignature = iTS;
			return 0;
		}
	}

	@Implementation
	public static int MMSetTempo(int iTempo) {
		synchronized (lock) {
			if (iTempo > 0) {
				tempo = iTempo;
			}
			return 0;
		}
	}

	@Implementation
	public static int MMSetFont(String szFName) {
		synchronized (lock) {
			font = szFName == null ? "" : szFName;
			return 0;
		}
	}

	@Implementation
	public static int MMSetVolumeBanlance(float newVolume) {
		synchronized (lock) {
			balance = newVolume;
			return 0;
		}
	}

	@Implementation
	public static int MMSetFxPreset(int index, int iType) {
		synchronized (lock) {
			effects.put(index, iType);
			return 0;
		}
	}

	@Implementation
	public static int MMLoadPrebeat(byte[] aVols, int aVolsMix) {
		return 0;
	}

	@Implementation
	public static int MMLoadBaseCompose(byte[] aVols, int nNote) {
		return 0;
	}

	@Implementation
	public static int MMLoadCompose(byte[] aVols, int nNote) {
		return 0;
	}

	/** Keeps the song's parts; MMGetStreamLength and MMSave follow them. */
	@Implementation
	public static int MMCombineSong(int volume, double[][] aPointAft) {
		synchronized (lock) {
			if (aPointAft == null || volume <= 0 || volume > aPointAft.length) {
				return -1;
			}
			song = new double[volume][];
			for (int i = 0; i < volume; i++) {
				song[i] = new double[] { aPointAft[i][0], aPointAft[i][1] };
			}
			return 0;
		}
	}

	/** The song's length in ms (the app asks only for stream 5); 0 before there is a song. */
	@Implementation
	public static int MMGetStreamLength(int index) {
		synchronized (lock) {
			return (int) songMs();
		}
	}

	@Implementation
	public static int MMClearAudio() {
		synchronized (lock) {
			song = new double[0][];
			track = new short[0];
			melody = null;
			return 0;
		}
	}

	@Implementation
	public static int MMPlay(double iStPos, int iDstMask) {
		return 0;
	}

	@Implementation
	public static int MMPlayStyleDemo(byte[] aVolsBeat, int aVolsBeatMix, int nBars) {
		return 0;
	}

	/**
	 * Starts a take: dbLen is the bar where playing starts, dbEdPos/dbVolume the bars where
	 * recording starts and ends (-1 = none; end -1 with a start = continue singing). Positions are
	 * song bars for a Play-page take (mask with TYPE_SONG), melody bars otherwise. -1 when the
	 * microphone's file cannot be read.
	 */
	@Implementation
	public static int MMRecord(Object listener, double dbLen, double dbEdPos, double dbVolume, int nMask) {
		synchronized (lock) {
			String name = System.getProperty(MICROPHONE);
			mic = new short[0];
			micRate = trackRate;
			if (name != null && !name.isEmpty() && !readWav(name)) {
				return -1;
			}
			recording = true;
			takeListener = listener;
			takePlay = dbLen;
			takeFrom = dbEdPos;
			takeTo = dbVolume;
			takeMask = nMask;
			takeCalled = now();
			takeStart = -1;
			return 0;
		}
	}

	/** The microphone's peak over the last 40 ms of the take, as level << 16 (0 out of a take). */
	@Implementation
	public static int MMGetStreamVolume(int index) {
		synchronized (lock) {
			if (!recording || index != 1) {
				return 0;
			}
			if (takeStart < 0) {
				takeStart = now();
			}
			int end = Math.min(mic.length, sample(now() - takeStart, micRate));
			int level = 0;
			for (int i = Math.max(0, end - sample(40, micRate)); i < end; i++) {
				level = Math.max(level, Math.abs(mic[i]));
			}
			return Math.min(level, 32767) << 16;
		}
	}

	/**
	 * Stops playing; a running take ends and MSG_RECORD_COMPLETE goes to its listener: arg1 delay
	 * << 16 | notes sung, obj bars << 16 | bars left out at the front. The delay is 0: the
	 * microphone starts with the page's clock.
	 */
	@Implementation
	public static int MMStop() {
		Object listener;
		int notes, bars, offset;
		synchronized (lock) {
			if (!recording) {
				return 0;
			}
			recording = false;
			listener = takeListener;
			long heardMs = Math.min(now() - (takeStart < 0 ? takeCalled : takeStart), mic.length * 1000L / micRate);
			offset = 0;
			if ((takeMask & MediaModule.TYPE_SONG) != 0) {
				takeOverSong(heardMs);
			} else if (takeFrom < 0) {
				offset = firstTake(heardMs);
			} else {
				takeOverMelody(heardMs);
			}
			melody = melody();
			notes = 0;
			for (byte note : melody) {
				if ((note & 0xFF) != REST) {
					notes++;
				}
			}
			bars = notes == 0 ? 0 : melody.length / beatsPerBar();
		}
		if (listener instanceof AccompanyCube) {
			((AccompanyCube) listener).postMessage(AccompanyCube.MSG_RECORD_COMPLETE, Math.min(notes, 0xFFFF),
					Integer.valueOf(bars << 16 | offset));
		}
		return 0;
	}

	/** Note count (one per beat); key (0..11), beats per bar and tempo go into the Integers. */
	@Implementation
	public static int MMGetMelodyInfo(Object aMelodyPoint, Object aipoint, Object atpoint) {
		synchronized (lock) {
			byte[] notes = sungMelody();
			ShadowStyleManage.setInt(aMelodyPoint, key(notes));
			ShadowStyleManage.setInt(aipoint, beatsPerBar());
			ShadowStyleManage.setInt(atpoint, tempo);
			return notes.length;
		}
	}

	/** MIDI notes (128 = rest) and their lengths in ticks. */
	@Implementation
	public static int MMGetMelody(byte[] aRhyms, short[] aNotes, int iRhymLen) {
		synchronized (lock) {
			byte[] notes = sungMelody();
			int n = Math.min(notes.length, Math.min(aRhyms.length, aNotes.length));
			for (int i = 0; i < n; i++) {
				aRhyms[i] = notes[i];
				aNotes[i] = TICKS_PER_BEAT;
			}
			return n;
		}
	}

	/**
	 * Writes the song as a 16-bit PCM WAV (whatever the file's name): the melody track where the
	 * song's melody parts are, silence elsewhere. Progress and completion go to the listener.
	 */
	@Implementation
	public static int MMSave(Object listener, int iSAType, String szDstFName, int nBits, Object szDescribe) {
		cancelSave = false;
		short[] out;
		int rate;
		synchronized (lock) {
			rate = trackRate;
			out = new short[sample(songMs(), rate)];
			double partMs = 0;
			for (double[] part : song) {
				if (part[0] >= 0) {
					copy(track, trackRate, part[0] * trackBarMs(), out, rate, partMs, part[1] * barMs(), 1 / scale());
				}
				partMs += part[1] * barMs();
			}
		}
		if (out.length == 0) {
			return -1;
		}
		File file = new File(szDstFName);
		try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
			stream.write(wavHeader(out.length, rate));
			ByteBuffer chunk = ByteBuffer.allocate(2 * (out.length / 10 + 1)).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < out.length; i++) {
				chunk.putShort(out[i]);
				if (!chunk.hasRemaining() || i == out.length - 1) {
					stream.write(chunk.array(), 0, chunk.position());
					chunk.clear();
					if (cancelSave) {
						throw new IOException("cancelled");
					}
					post(listener, AsyncProcessTask.MSG_OPERATE_PERCENT, (int) (100L * (i + 1) / out.length));
				}
			}
		} catch (IOException e) {
			file.delete();
			return -1;
		}
		post(listener, AsyncProcessTask.MSG_OPERATE_COMPLETE, 0);
		return 0;
	}

	@Implementation
	public static int MMCancelSave() {
		cancelSave = true;
		return 0;
	}

	/**
	 * Appends the engine's part to the project file: "MMPJ", part version, tempo, time signature,
	 * font, balance, effects, the song's parts, the melody track. Returns the part's length.
	 */
	@Implementation
	public static int MMSaveProject(Object listener, String strFName) {
		synchronized (lock) {
			File file = new File(strFName);
			if (!file.isFile()) {
				return MediaModule.E_PROJ_FILENOTEXIST;
			}
			byte[] name = font.getBytes(StandardCharsets.UTF_8);
			ByteBuffer part = ByteBuffer.allocate(44 + name.length + 8 * effects.size() + 16 * song.length
					+ 2 * track.length).order(ByteOrder.LITTLE_ENDIAN);
			part.putInt(PART_MAGIC).putInt(PART_VERSION).putInt(tempo).putInt(timeSignature);
			part.putInt(name.length).put(name).putFloat(balance);
			part.putInt(effects.size());
			for (Map.Entry<Integer, Integer> effect : effects.entrySet()) {
				part.putInt(effect.getKey()).putInt(effect.getValue());
			}
			part.putInt(song.length);
			for (double[] songPart : song) {
				part.putDouble(songPart[0]).putDouble(songPart[1]);
			}
			part.putInt(trackRate).putInt(trackBeatMs).putInt(track.length);
			for (short s : track) {
				part.putShort(s);
			}
			try (OutputStream out = new FileOutputStream(file, true)) {
				out.write(part.array());
			} catch (IOException e) {
				return MediaModule.E_PROJ_FILECRUPT;
			}
			return part.capacity();
		}
	}

	/** Reads the part MMSaveProject wrote, starting at nTts. */
	@Implementation
	public static int MMLoadProject(Object listener, String strFName, int nTts, int nTss) {
		synchronized (lock) {
			byte[] all;
			try {
				all = Files.readAllBytes(Paths.get(strFName));
			} catch (IOException e) {
				return MediaModule.E_PROJ_FILENOTEXIST;
			}
			if (nTts < 0 || nTts > all.length - 8) {
				return MediaModule.E_PROJ_FILECRUPT;
			}
			ByteBuffer in = ByteBuffer.wrap(all, nTts, all.length - nTts).order(ByteOrder.LITTLE_ENDIAN);
			if (in.getInt() != PART_MAGIC) {
				return MediaModule.E_PROJ_FILECRUPT;
			}
			if (in.getInt() > PART_VERSION) {
				return MediaModule.E_PROJ_LATERVERSION;
			}
			try {
				int newTempo = in.getInt();
				int newTimeSignature = in.getInt();
				byte[] name = new byte[in.getInt()];
				in.get(name);
				float newBalance = in.getFloat();
				Map<Integer, Integer> newEffects = new TreeMap<Integer, Integer>();
				for (int i = in.getInt(); i > 0; i--) {
					newEffects.put(in.getInt(), in.getInt());
				}
				double[][] newSong = new double[in.getInt()][];
				for (int i = 0; i < newSong.length; i++) {
					newSong[i] = new double[] { in.getDouble(), in.getDouble() };
				}
				int newRate = in.getInt();
				int newBeatMs = in.getInt();
				short[] newTrack = new short[in.getInt()];
				in.asShortBuffer().get(newTrack);
				if (newTempo <= 0 || newRate <= 0 || newBeatMs <= 0) {
					return MediaModule.E_PROJ_FILECRUPT;
				}
				tempo = newTempo;
				timeSignature = newTimeSignature;
				font = new String(name, StandardCharsets.UTF_8);
				balance = newBalance;
				effects.clear();
				effects.putAll(newEffects);
				song = newSong;
				trackRate = newRate;
				trackBeatMs = newBeatMs;
				track = newTrack;
				melody = null;
				return 0;
			} catch (BufferUnderflowException | NegativeArraySizeException e) {
				return MediaModule.E_PROJ_FILECRUPT;
			}
		}
	}

	/** A new take on the Record page; returns the bars without a note left out at the front. */
	private static int firstTake(long heardMs) {
		int bars = Math.max(0, (int) (heardMs / barMs()) - 1);
		recordBars(1, bars);
		byte[] notes = melody();
		int offset = 0;
		while (offset < bars && silentBar(notes, offset)) {
			offset++;
		}
		if (offset == bars) {
			recordBars(0, 0);
			return 0;
		}
		recordBars(1 + offset, bars - offset);
		return offset;
	}

	/** The track becomes the microphone's bars [firstBar, firstBar + bars), bar 0 the count-in. */
	private static void recordBars(int firstBar, int bars) {
		trackRate = micRate;
		trackBeatMs = 60000 / tempo;
		track = new short[sample(bars * barMs(), trackRate)];
		copy(mic, micRate, firstBar * barMs(), track, trackRate, 0, bars * barMs(), 1);
	}

	/** A take over a selection on the Record page: insert (with an end) or continue singing. */
	private static void takeOverMelody(long heardMs) {
		double playMs = takePlay * barMs();
		double fromMs = Math.max(takeFrom * barMs(), playMs);
		double heardEnd = playMs + heardMs;
		if (heardEnd <= fromMs) {
			return;
		}
		if (takeTo < 0) {
			track = Arrays.copyOf(track, sample((long) (heardEnd / barMs()) * trackBarMs(), trackRate));
		}
		double toMs = takeTo < 0 ? heardEnd : Math.min(takeTo * barMs(), heardEnd);
		copy(mic, micRate, fromMs - playMs, track, trackRate, fromMs / scale(), (toMs - fromMs) / scale(), scale());
	}

	/** A take on the Play page: what was sung over the song's melody parts replaces the track there. */
	private static void takeOverSong(long heardMs) {
		double playMs = takePlay * barMs();
		double fromMs = takeFrom < 0 ? playMs : Math.max(takeFrom * barMs(), playMs);
		double toMs = takeTo < 0 ? playMs + heardMs : Math.min(takeTo * barMs(), playMs + heardMs);
		double partMs = 0;
		for (double[] part : song) {
			double partEnd = partMs + part[1] * barMs();
			double a = Math.max(fromMs, partMs), b = Math.min(toMs, partEnd);
			if (part[0] >= 0 && a < b) {
				copy(mic, micRate, a - playMs, track, trackRate, part[0] * trackBarMs() + (a - partMs) / scale(),
						(b - a) / scale(), scale());
			}
			partMs = partEnd;
		}
	}

	/**
	 * Copies into dst from dstMs for lengthMs what src holds from srcMs on, speed ms of src for
	 * each ms of dst; outside src it copies silence.
	 */
	private static void copy(short[] src, int srcRate, double srcMs, short[] dst, int dstRate, double dstMs,
			double lengthMs, double speed) {
		int first = sample(dstMs, dstRate);
		int last = Math.min(dst.length, sample(dstMs + lengthMs, dstRate));
		for (int i = Math.max(0, first); i < last; i++) {
			int j = sample(srcMs + (i - first) * 1000.0 / dstRate * speed, srcRate);
			dst[i] = j >= 0 && j < src.length ? src[j] : 0;
		}
	}

	/** The track's melody, worked out once for each track and time signature. */
	private static byte[] sungMelody() {
		if (melody == null) {
			melody = melody();
		}
		return melody;
	}

	/** One note per beat over the track's whole bars. */
	private static byte[] melody() {
		byte[] notes = new byte[trackBars() * beatsPerBar()];
		for (int i = 0; i < notes.length; i++) {
			notes[i] = (byte) note(sample((long) i * trackBeatMs, trackRate), sample((long) (i + 1) * trackBeatMs, trackRate));
		}
		return notes;
	}

	/** The MIDI note sung in track[from, to): the middle of the beat, 128 when quiet or unpitched. */
	private static int note(int from, int to) {
		int n = Math.min((to - from) / 2, trackRate / 16);
		int start = from + (to - from - n) / 2;
		double energy = correlation(start, n, 0);
		if (n <= 0 || Math.sqrt(energy / n) < QUIET) {
			return REST;
		}
		// autocorrelation: past its first dip, the first peak near the highest one is the period
		int minLag = Math.max(2, trackRate / 1500), maxLag = Math.min(trackRate / 60, n / 2);
		double[] r = new double[maxLag + 2];
		for (int lag = 1; lag <= maxLag + 1; lag++) {
			r[lag] = correlation(start, n, lag) / energy;
		}
		int dip = 1;
		while (dip <= maxLag && r[dip] >= 0) {
			dip++;
		}
		double top = 0;
		for (int lag = Math.max(dip, minLag); lag <= maxLag; lag++) {
			top = Math.max(top, r[lag]);
		}
		if (top < 0.5) {
			return REST;
		}
		int best = Math.max(dip, minLag);
		while (best < maxLag && (r[best] < 0.9 * top || r[best] < r[best + 1])) {
			best++;
		}
		double curve = r[best - 1] - 2 * r[best] + r[best + 1];
		double period = best + (curve < 0 ? 0.5 * (r[best - 1] - r[best + 1]) / curve : 0);
		int midi = (int) Math.round(69 + 12 * Math.log(trackRate / period / 440.0) / Math.log(2));
		return Math.max(0, Math.min(127, midi));
	}

	private static double correlation(int start, int n, int lag) {
		double sum = 0;
		for (int i = start; i < start + n - lag; i++) {
			sum += (double) track[i] * track[i + lag];
		}
		return sum;
	}

	/** The major key (0 = C .. 11 = B) whose profile fits the sung notes best. */
	private static int key(byte[] notes) {
		double[] count = new double[12];
		for (byte note : notes) {
			if ((note & 0xFF) != REST) {
				count[(note & 0xFF) % 12]++;
			}
		}
		int best = 0;
		double bestScore = -1;
		for (int key = 0; key < 12; key++) {
			double score = 0;
			for (int i = 0; i < 12; i++) {
				score += count[(key + i) % 12] * MAJOR[i];
			}
			if (score > bestScore) {
				bestScore = score;
				best = key;
			}
		}
		return best;
	}

	private static boolean silentBar(byte[] notes, int bar) {
		for (int i = bar * beatsPerBar(); i < (bar + 1) * beatsPerBar(); i++) {
			if ((notes[i] & 0xFF) != REST) {
				return false;
			}
		}
		return true;
	}

	/** Reads a 16-bit PCM WAV into mic (channels mixed); false when it is not one. */
	private static boolean readWav(String name) {
		try {
			ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(Paths.get(name))).order(ByteOrder.LITTLE_ENDIAN);
			if (in.getInt() != 0x46464952 || in.getInt(8) != 0x45564157) { // "RIFF", "WAVE"
				return false;
			}
			int channels = 0, rate = 0, bits = 0;
			in.position(12);
			while (in.remaining() >= 8) {
				int id = in.getInt(), size = in.getInt();
				if (size < 0 || size > in.remaining()) {
					size = in.remaining();
				}
				int next = Math.min(in.limit(), in.position() + size + (size & 1));
				if (id == 0x20746D66) { // "fmt "
					int format = in.getShort();
					channels = in.getShort();
					rate = in.getInt();
					in.position(in.position() + 6);
					bits = in.getShort();
					if (format != 1 || bits != 16 || channels <= 0 || rate <= 0) {
						return false;
					}
				} else if (id == 0x61746164 && channels > 0) { // "data"
					short[] samples = new short[size / 2 / channels];
					for (int i = 0; i < samples.length; i++) {
						int sum = 0;
						for (int c = 0; c < channels; c++) {
							sum += in.getShort();
						}
						samples[i] = (short) (sum / channels);
					}
					mic = samples;
					micRate = rate;
					return true;
				}
				in.position(next);
			}
			return false;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	private static byte[] wavHeader(int samples, int rate) {
		return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).putInt(0x46464952).putInt(36 + 2 * samples)
				.putInt(0x45564157).putInt(0x20746D66).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16).putInt(0x61746164)
				.putInt(2 * samples).array();
	}

	private static void post(Object listener, int what, int percent) {
		if (listener instanceof AsyncProcessTask) {
			((AsyncProcessTask) listener).postMessage(what, percent, 0);
		}
	}

	/** Beats per bar as the app counts them (MainAction.getBarTime): 6/8 has three. */
	private static int beatsPerBar() {
		return timeSignature >= 0 && timeSignature < 4 ? ShadowStyleManage.BEATS[timeSignature] : 1;
	}

	private static int barMs() {
		return 60000 / tempo * beatsPerBar();
	}

	/** The track's whole bars; its length is sample(bars * barMs), so one more sample reaches that time. */
	private static int trackBars() {
		return (int) ((track.length + 1) * 1000L / trackRate / trackBarMs());
	}

	private static int trackBarMs() {
		return trackBeatMs * beatsPerBar();
	}

	/** Page ms for each track ms: not 1 when the tempo changed after the track was sung. */
	private static double scale() {
		return (double) barMs() / trackBarMs();
	}

	private static double songMs() {
		double ms = 0;
		for (double[] part : song) {
			ms += part[1] * barMs();
		}
		return ms;
	}

	private static int sample(double ms, int rate) {
		return (int) Math.floor(ms * rate / 1000);
	}

	/** The wall clock, which the page's Timers follow (System.currentTimeMillis is Robolectric's). */
	private static long now() {
		return Instant.now().toEpochMilli();
	}
}
