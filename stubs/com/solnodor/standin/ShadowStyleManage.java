package com.solnodor.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.util.AcUtil;
import com.solnodor.utl.StyleManage;

/**
 * Stand-in for the native library behind com.solnodor.utl.StyleManage (Robolectric shadow):
 * the style library and the accompaniment composer.
 *
 * The library is read from the copies LoadingAction makes under <root>/SongwriterCube/profile/
 * (plain UTF-8 text, '#' lines are comments):
 * dt_eerp/uflid.jst    styles: id|ts|tempo|type1..type4|cost|recommended|name|description|author
 * dt_eerp/ufstat.jst   "id state" per style, rewritten when a style is downloaded
 * ml_bursa/chords.jst  "degree root type tones" chord candidates in the key, first line = tonic
 * sf_lyres/segments.jst "id vars fills intro1..4 ending1..4" (bars, 0 = no such segment)
 *
 * The data buffers (base compose, compose, prebeat, demo) are ASCII lines describing the result:
 * a header line, "stage ..." lines and "bar <bar> <chord> <chord2> <fill>" lines (-1 = none).
 */
@Implements(StyleManage.class)
public class ShadowStyleManage {

	/** Beats per bar for each time signature (4/4, 3/4, 2/4, 6/8). */
	static final int[] BEATS = { 4, 3, 2, 3 };
	private static final int PHRASE_BARS = 4;

	/** Pitch-class weights (ticks) per bar of the last melody given to SMInputWavNotes. */
	private static double[][] sBars;
	private static boolean sWeakup;
	private static Field sValue;

	private static class Style {
		int id, ts, tempo, cost, recom, state = 2, vars = 1, fills = 1;
		int[] type = new int[4];
		int[] intro = new int[4];
		int[] ending = new int[4];
		String name, description, author;
	}

	/** Marks a style downloaded (used by the ClientService stand-in's CSDownloadStyle); false for an unknown id. */
	public static synchronized boolean markDownloaded(int id) {
		if (find(load(), id) == null) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		boolean found = false;
		for (String line : readLines("dt_eerp/ufstat.jst", true)) {
			String[] f = line.trim().split("\\s+");
			if (!line.startsWith("#") && f.length >= 2 && Integer.parseInt(f[0]) == id) {
				line = id + " 4";
				found = true;
			}
			sb.append(line).append('\n');
		}
		if (!found) {
			sb.append(id).append(" 4\n");
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(path("dt_eerp/ufstat.jst")), StandardCharsets.UTF_8)) {
			w.write(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** Number of styles in the library: all of them (online) or only the downloaded ones (local). */
	public static synchronized int countStyles(boolean downloadedOnly) {
		int n = 0;
		for (Style s : load()) {
			if (!downloadedOnly || s.state == 4) {
				n++;
			}
		}
		return n;
	}

	@Implementation
	public static synchronized boolean SMCheckStyle(int idStyle) {
		Style s = find(load(), idStyle);
		return s != null && s.state == 4;
	}

	@Implementation
	public static synchronized int SMRelease() {
		sBars = null;
		sWeakup = false;
		return 0;
	}

	/** (notes, durations, count, ticks per beat, time signature, tempo, Integer bars out). */
	@Implementation
	public static synchronized int SMInputWavNotes(byte[] aVols, short[] aNotes, int nFrameCount, int TS, int iFirst,
			int iLast, Object iExePos) {
		sBars = null;
		sWeakup = false;
		if (aVols == null || aNotes == null || nFrameCount <= 0) {
			setInt(iExePos, 0);
			return 0;
		}
		int barTicks = BEATS[iFirst & 3] * TS;
		long total = 0;
		for (int i = 0; i < nFrameCount; i++) {
			total += aNotes[i] & 0xFFFF;
		}
		int nBars = (int) ((total + barTicks - 1) / barTicks);
		sBars = new double[nBars][12];
		long pos = 0;
		for (int i = 0; i < nFrameCount; i++) {
			int pitch = aVols[i] & 0xFF;
			int d = aNotes[i] & 0xFFFF;
			while (d > 0) {
				int part = (int) Math.min(d, barTicks - pos % barTicks);
				if (pitch < 128) {
					sBars[(int) (pos / barTicks)][pitch % 12] += part;
				}
				pos += part;
				d -= part;
			}
		}
		// 首音为休止且超过半小节：第 0 小节是弱起小节
		sWeakup = (aVols[0] & 0xFF) == 128 && aNotes[0] > barTicks / 2 && nBars > 1;
		setInt(iExePos, nBars);
		return 0;
	}

	/**
	 * (key, Integer buffer length, buffer, Integer stage count, stages {lastBar, var}, Integer chord count,
	 * chords {chord, whole bar}, Integer fill count, fills {bar, type}, style id). Stages, fills and chords
	 * are computed only where the caller passed none; the bar count is the fills array's length.
	 */
	@Implementation
	public static synchronized int SMBaseCompose(int idStyle, Object ava, byte[] aSetting, Object aNotes, int[][] vis1,
			Object aChords, int[][] vis2, Object aSegments, int[][] vis3, int nTranspose) {
		Style s = find(load(), nTranspose);
		if (s == null || vis1 == null || vis2 == null || vis3 == null) {
			setInt(ava, 0);
			return -1;
		}
		int key = key(idStyle);
		int nBars = vis3.length;
		int nStages = getInt(aNotes);
		if (nStages <= 0) {
			nStages = 0;
			int first = 0, k = 0;
			if (sWeakup && nBars > 1) {
				vis1[nStages][0] = 0;
				vis1[nStages][1] = 0;
				nStages++;
				first = 1;
			}
			int len = nBars - first > 4 * PHRASE_BARS ? 2 * PHRASE_BARS : PHRASE_BARS;
			while (first < nBars) {
				int last = first + len - 1;
				if (last >= nBars - len / 2) {
					last = nBars - 1; // 不足半段的尾巴并入本段
				}
				vis1[nStages][0] = last;
				vis1[nStages][1] = k++ % s.vars;
				nStages++;
				first = last + 1;
			}
			setInt(aNotes, nStages);
		}
		if (getInt(aSegments) <= 0) {
			int n = 0;
			for (int i = 0; i < nStages; i++) {
				if (vis1[i][0] >= 0 && vis1[i][0] < nBars) {
					// 段尾加花，变奏改变或结束前用最后一种加花
					boolean change = i + 1 == nStages || vis1[i + 1][1] != vis1[i][1];
					vis3[n][0] = vis1[i][0];
					vis3[n][1] = change ? s.fills - 1 : 0;
					n++;
				}
			}
			setInt(aSegments, n);
		}
		if (getInt(aChords) <= 0) {
			ArrayList<int[]> table = loadChords();
			int[] chord = table.get(0);
			for (int b = 0; b < nBars; b++) {
				int[] best = sBars != null && b < sBars.length ? bestChord(table, sBars[b], key) : null;
				if (best != null) {
					chord = best;
				}
				vis2[b][0] = chordCode(chord, key);
				vis2[b][1] = 1;
			}
			setInt(aChords, nBars);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("base style ").append(s.id).append(" ts ").append(s.ts).append(" key ").append(key)
				.append(" bars ").append(nBars).append('\n');
		int first = 0;
		for (int i = 0; i < nStages; i++) {
			sb.append("stage ").append(first).append(' ').append(vis1[i][0]).append(' ').append(vis1[i][1]).append('\n');
			first = vis1[i][0] + 1;
		}
		int[][] barChords = barChords(getInt(aChords), vis2, nBars);
		for (int b = 0; b < nBars; b++) {
			appendBar(sb, b, barChords[b], fillAt(getInt(aSegments), vis3, b));
		}
		return put(sb, aSetting, ava);
	}

	/**
	 * (key, Integer buffer length, buffer, melody stage count, melody stages, chord count, chords, compose
	 * stage count, compose stages {melody stage or 256+i / 272+i, var}, style id per compose stage, fill count,
	 * fills {song bar, type}, complement count, complements, 0, null, 0, null).
	 */
	@Implementation
	public static synchronized int SMCompose(int idStyle, Object apr, byte[] aVols, int size, int[][] aNotes, int nLNotes,
			int[][] aChords, int vis, int[][] ivis1, int[] vol, int vis2, int[][] ivis2, int afnum, int[][] afs, int vis3,
			int[][] ivis3, int vol2, int[][] irvl) {
		ArrayList<Style> styles = load();
		int key = key(idStyle);
		int[] tonic = loadChords().get(0);
		int[] tonicChord = { chordCode(tonic, key), -1 };
		int[][] barChords = barChords(nLNotes, aChords, aChords == null ? 0 : aChords.length / 2);
		StringBuilder sb = new StringBuilder();
		StringBuilder bars = new StringBuilder();
		int songBar = 0;
		for (int i = 0; i < vis && ivis1 != null; i++) {
			int code = ivis1[i][0];
			Style s = find(styles, vol == null ? -1 : vol[i]);
			int nBars = 0, firstBar = -1;
			if (isSegment(code)) {
				nBars = segmentBars(s, code);
			} else if (code >= 0 && code < size && aNotes != null) {
				firstBar = code == 0 ? 0 : aNotes[code - 1][0] + 1;
				nBars = aNotes[code][0] - firstBar + 1;
			}
			sb.append("stage ").append(i).append(' ').append(s == null ? -1 : s.id).append(' ').append(code).append(' ')
					.append(ivis1[i][1]).append(' ').append(songBar).append(' ').append(nBars).append('\n');
			for (int b = 0; b < nBars; b++) {
				int m = firstBar + b;
				int[] chord = firstBar < 0 ? tonicChord : m < barChords.length ? barChords[m] : new int[] { -1, -1 };
				appendBar(bars, songBar + b, chord, fillAt(vis2, ivis2, songBar + b));
			}
			songBar += nBars;
		}
		sb.insert(0, "compose key " + key + " stages " + vis + " bars " + songBar + " complements " + afnum + "\n");
		return put(sb.append(bars), aVols, apr);
	}

	@Implementation
	public static synchronized int SMGetSegmentBarNum(int idStyle, int nStartSegment) {
		return segmentBars(find(load(), nStartSegment), idStyle);
	}

	/** An intro (256..259) or ending (272..275) code. */
	private static boolean isSegment(int code) {
		return code >= 256 && code < 260 || code >= 272 && code < 276;
	}

	/** The bars of the style's intro or ending with this code; 0 for no style or another code. */
	private static int segmentBars(Style s, int code) {
		if (s == null || !isSegment(code)) {
			return 0;
		}
		return code < 272 ? s.intro[code - 256] : s.ending[code - 272];
	}

	/** The key as a pitch class 0..11. */
	private static int key(int key) {
		return (key % 12 + 12) % 12;
	}

	/** The chord code (root * 4 + type) of a chord-table entry {degree, type} in the key. */
	private static int chordCode(int[] chord, int key) {
		return (chord[0] + key) % 12 * 4 + chord[1];
	}

	/** (Integer data size, buffer, style id): one count-in bar of the style. */
	@Implementation
	public static synchronized int SMGetPrebeat(Object iExePos, byte[] aPreBeat, int iStartBar) {
		Style s = find(load(), iStartBar);
		if (s == null) {
			setInt(iExePos, 0);
			return -1;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("prebeat style ").append(s.id).append(" ts ").append(s.ts).append(" tempo ").append(s.tempo)
				.append(" beats ").append(BEATS[s.ts & 3]).append('\n');
		return put(sb, aPreBeat, iExePos);
	}

	/** (Integer data length, buffer, style id, -1/0 accompaniment 1 intro 2 ending, index, key, -1). */
	@Implementation
	public static synchronized int SMGetStyleDemo(Object iExePos, byte[] aFirstBeats, int bFirst, int idStyle,
			int nBarNum, int iVar0, int nSpeed) {
		Style s = find(load(), bFirst);
		int index = Math.max(nBarNum, 0) & 3;
		int code = idStyle == 1 ? 256 + index : idStyle == 2 ? 272 + index : 0;
		int nBars = s == null ? 0 : code == 0 ? PHRASE_BARS : segmentBars(s, code);
		if (nBars == 0) {
			setInt(iExePos, 0);
			return -1;
		}
		int key = key(iVar0);
		ArrayList<int[]> table = loadChords();
		StringBuilder sb = new StringBuilder();
		sb.append("demo style ").append(s.id).append(' ').append(code).append(' ').append(code == 0 ? index % s.vars : -1)
				.append(" key ").append(key).append(" tempo ").append(s.tempo).append(" bars ").append(nBars).append('\n');
		for (int b = 0; b < nBars; b++) {
			// 伴奏按和弦表依次走和弦，前奏尾奏用主和弦
			int[] c = table.get(code == 0 ? b % table.size() : 0);
			appendBar(sb, b, new int[] { chordCode(c, key), -1 }, -1);
		}
		return put(sb, aFirstBeats, iExePos);
	}

	/** (time signature, StyleInfo[] or null, Integer count): count, or fill up to the array and count. */
	@Implementation
	public static synchronized int SMGetStyleInfos(int idStyle, Object[] infos, Object strInfo) {
		return fillInfos(idStyle, false, infos, strInfo);
	}

	@Implementation
	public static synchronized int SMGetStyleRecomInfos(int iUsrNum, Object[] prinfos, Object pList) {
		return fillInfos(iUsrNum, true, prinfos, pList);
	}

	@Implementation
	public static synchronized int SMGetStyleInfo(int idStyle, Object pInfo) {
		if (!(pInfo instanceof StyleInfo)) {
			return -1;
		}
		StyleInfo info = (StyleInfo) pInfo;
		Style s = find(load(), idStyle);
		if (s == null) {
			// 未知风格：当作已下线
			s = new Style();
			s.id = idStyle;
			s.ts = -1;
			s.state = -2;
			s.vars = s.fills = 0;
			s.type = new int[] { 0xFF, 0xFF, 0xFF, 0xFF };
			s.name = s.description = s.author = "";
			fill(info, s);
			return -1;
		}
		fill(info, s);
		return 0;
	}

	private static int fillInfos(int ts, boolean recom, Object[] infos, Object count) {
		int max = infos == null ? Integer.MAX_VALUE : count instanceof Integer ? Math.min(infos.length, getInt(count)) : infos.length;
		int n = 0;
		for (Style s : load()) {
			if (s.ts != ts || (recom && s.recom == 0)) {
				continue;
			}
			if (n >= max) {
				break;
			}
			if (infos != null) {
				fill((StyleInfo) infos[n], s);
			}
			n++;
		}
		setInt(count, n);
		return 0;
	}

	private static void fill(StyleInfo info, Style s) {
		int nIntro = 0, nEnding = 0;
		for (int i = 0; i < 4; i++) {
			nIntro += s.intro[i] > 0 ? 1 : 0;
			nEnding += s.ending[i] > 0 ? 1 : 0;
		}
		info.setID(s.id);
		info.setiTS(s.ts);
		info.setiTempo(s.tempo);
		info.setnVarNum(s.vars);
		info.setnFillNum(s.fills);
		info.setnIntroNum(nIntro);
		info.setnEndingNum(nEnding);
		info.setiType(s.type.clone());
		info.setiState(s.state);
		info.setCost(s.cost);
		info.setChName(s.name);
		info.setChDescription(s.description);
		info.setChAuthor(s.author);
	}

	/** The chord table row {root, type, tone mask} whose tones cover most of the bar's notes; null for a silent bar. */
	private static int[] bestChord(ArrayList<int[]> table, double[] w, int key) {
		int[] best = null;
		double bestScore = 0;
		for (int[] c : table) {
			double score = 0, sum = 0;
			for (int pc = 0; pc < 12; pc++) {
				int rel = ((pc - key - c[0]) % 12 + 12) % 12;
				score += (c[2] & (1 << rel)) != 0 ? w[pc] : -w[pc];
				sum += w[pc];
			}
			if (sum > 0 && (best == null || score > bestScore)) {
				best = c;
				bestScore = score;
			}
		}
		return best;
	}

	/** Unpacks the caller's chord list (whole bar, or two half-bar entries) into {chord, chord2} per bar. */
	private static int[][] barChords(int nChords, int[][] aChords, int nBars) {
		int[][] bars = new int[nBars][];
		for (int b = 0; b < nBars; b++) {
			bars[b] = new int[] { -1, -1 };
		}
		int b = 0;
		for (int i = 0; i < nChords && aChords != null && i < aChords.length && b < nBars; i++, b++) {
			bars[b][0] = aChords[i][0];
			if (aChords[i][1] == 0 && i + 1 < aChords.length) {
				bars[b][1] = aChords[++i][0];
			}
		}
		return bars;
	}

	private static int fillAt(int nFills, int[][] aFills, int bar) {
		for (int i = 0; i < nFills && aFills != null && i < aFills.length; i++) {
			if (aFills[i][0] == bar) {
				return aFills[i][1];
			}
		}
		return -1;
	}

	private static void appendBar(StringBuilder sb, int bar, int[] chord, int fill) {
		sb.append("bar ").append(bar).append(' ').append(chord[0]).append(' ').append(chord[1]).append(' ').append(fill)
				.append('\n');
	}

	/** Copies the text into the caller's buffer and sets the length; -1 when it does not fit. */
	private static int put(StringBuilder sb, byte[] buf, Object len) {
		byte[] data = sb.toString().getBytes(StandardCharsets.US_ASCII);
		if (buf == null || data.length > buf.length) {
			setInt(len, 0);
			return -1;
		}
		System.arraycopy(data, 0, buf, 0, data.length);
		setInt(len, data.length);
		return 0;
	}

	private static int getInt(Object box) {
		return box instanceof Integer ? ((Integer) box).intValue() : 0;
	}

	/** Writes into the caller's own Integer; a shared cached box (-128..127) is left alone. */
	static void setInt(Object box, int value) {
		if (!(box instanceof Integer) || box == Integer.valueOf(((Integer) box).intValue())) {
			return;
		}
		try {
			if (sValue == null) {
				Field f = Integer.class.getDeclaredField("value");
				f.setAccessible(true);
				sValue = f;
			}
			sValue.setInt(box, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Style find(ArrayList<Style> styles, int id) {
		for (Style s : styles) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	/** The styles of uflid.jst in file order, with their states and segments. */
	private static ArrayList<Style> load() {
		ArrayList<Style> styles = new ArrayList<Style>();
		for (String line : readLines("dt_eerp/uflid.jst", false)) {
			String[] f = line.split("\\|");
			Style s = new Style();
			s.id = Integer.parseInt(f[0].trim());
			s.ts = Integer.parseInt(f[1].trim());
			s.tempo = Integer.parseInt(f[2].trim());
			for (int i = 0; i < 4; i++) {
				s.type[i] = Integer.parseInt(f[3 + i].trim());
			}
			s.cost = Integer.parseInt(f[7].trim());
			s.recom = Integer.parseInt(f[8].trim());
			s.name = f[9].trim();
			s.description = f[10].trim();
			s.author = f[11].trim();
			styles.add(s);
		}
		for (String line : readLines("dt_eerp/ufstat.jst", false)) {
			String[] f = line.trim().split("\\s+");
			Style s = find(styles, Integer.parseInt(f[0]));
			if (s != null) {
				s.state = Integer.parseInt(f[1]);
			}
		}
		for (String line : readLines("sf_lyres/segments.jst", false)) {
			String[] f = line.trim().split("\\s+");
			Style s = find(styles, Integer.parseInt(f[0]));
			if (s != null) {
				s.vars = Math.max(1, Integer.parseInt(f[1]));
				s.fills = Math.max(1, Integer.parseInt(f[2]));
				for (int i = 0; i < 4; i++) {
					s.intro[i] = Integer.parseInt(f[3 + i]);
					s.ending[i] = Integer.parseInt(f[7 + i]);
				}
			}
		}
		return styles;
	}

	/** Rows {root, type, tone mask} of chords.jst; a lone tonic when the file is missing. */
	private static ArrayList<int[]> loadChords() {
		ArrayList<int[]> table = new ArrayList<int[]>();
		for (String line : readLines("ml_bursa/chords.jst", false)) {
			String[] f = line.trim().split("\\s+");
			int mask = 0;
			for (String t : f[3].split(",")) {
				mask |= 1 << Integer.parseInt(t);
			}
			table.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]), mask });
		}
		if (table.isEmpty()) {
			table.add(new int[] { 0, 0, 1 | 1 << 4 | 1 << 7 });
		}
		return table;
	}

	private static String path(String name) {
		return AcUtil.getFilePath("profile/" + name);
	}

	/** Lines of a profile file; comments and blank lines only when keepAll. Missing file: none. */
	private static ArrayList<String> readLines(String name, boolean keepAll) {
		ArrayList<String> lines = new ArrayList<String>();
		File file = new File(path(name));
		if (!file.isFile()) {
			return lines;
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				if (keepAll || (line.trim().length() > 0 && !line.startsWith("#"))) {
					lines.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}
}
