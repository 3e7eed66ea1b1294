package com.solnodor.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.solnodor.accompanycube.AccompanyCube;
import com.solnodor.accompanycube.AsyncProcessTask;
import com.solnodor.accompanycube.bean.StyleInfo;
import com.solnodor.accompanycube.control.N;
import com.solnodor.utl.ClientService;
import com.solnodor.utl.QnAString;
import com.solnodor.utl.ShareInfo;
import com.solnodor.utl.SongInfo;
import com.solnodor.utl.StyleManage;
import com.solnodor.utl.UserInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the native library behind com.solnodor.utl.ClientService (Robolectric shadow): the online
 * service's accounts, notices, Q&A, style counts and downloads, song upload and its part of a project file.
 * What the service keeps lives under "<root>/SongwriterCube/service/" (root as given to CSInitialService):
 * accounts.txt (name, password; the ID is the row number), notices.txt (user ID, title, content), qna.txt
 * (user ID, question, answer), songs.txt (user ID, song name, cover file; the song number is the row number),
 * payments.txt (serial number, user ID, item, notes paid)
 * and the files songs/, portraits/; its web side is WebStandin. System notices and common Q&A come from
 * data/notices.txt and data/qna.txt.
 */
@Implements(ClientService.class)
public class ShadowClientService {
	private static final int WAITING_LIMIT = 5;
	private static final int PROJECT_MAGIC = 0x4353504A;
	/** Notes a saved song costs a user who is not VIP; what every account has. */
	private static final int SAVE_COST = 10, BALANCE = 0;
	private static Object listener;
	private static String root;
	private static String base;

	@Implementation
	public static String CSInitialService(Object listener, int iCmd, Object param1, String param2, String param3,
			byte[] param4) {
		ShadowClientService.listener = listener;
		root = param2;
		System.clearProperty(WebStandin.USER);
		try {
			base = WebStandin.start(new File(root, "service"));
		} catch (IOException e) {
			e.printStackTrace();
			base = null;
		}
		return base;
	}

	@Implementation
	public static int CSRegister(Object listener) {
		UserInfo user = (UserInfo) listener;
		List<String[]> accounts = WebStandin.rows(WebStandin.store("accounts.txt"));
		if (accountId(accounts, user.strUserName) != 0)
			return 0x8012;
		WebStandin.append(WebStandin.store("accounts.txt"), user.strUserName, user.strPassword);
		notice(accounts.size() + 1, "注册成功", "欢迎你，" + user.strUserName);
		return 0;
	}

	@Implementation
	public static int CSLogin(Object listener, boolean bLater) {
		UserInfo user = (UserInfo) listener;
		List<String[]> accounts = WebStandin.rows(WebStandin.store("accounts.txt"));
		int id = accountId(accounts, user.strUserName);
		int ret = id == 0 ? 32775 : accounts.get(id - 1)[1].equals(user.strPassword) ? 0 : 32770;
		if (ret == 0) {
			user.ID = id;
			user.strNickName = user.strUserName;
			user.strIconFile = "default.jpg";
			// a portrait kept by the web side goes to header/ as the user's icon
			File portrait = WebStandin.store("portraits/" + id + ".jpg");
			File icon = new File(root, "header/" + id + ".jpg");
			try {
				if (portrait.isFile()) {
					icon.getParentFile().mkdirs();
					Files.copy(portrait.toPath(), icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
					user.strIconFile = icon.getName();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			user.vipPeriod = 0;
			user.songs = songs(id);
			user.fans = 0;
			user.pops = 0;
			user.balance = 0;
			System.setProperty(WebStandin.USER, String.valueOf(id));
		}
		if (!bLater)
			post(AccompanyCube.MSG_NETWORKMESSAGE, (ClientService.e_loginResponse << 16) | ret, ret == 0 ? user : null);
		return ret;
	}

	@Implementation
	public static int CSLogoff() {
		System.clearProperty(WebStandin.USER);
		post(AccompanyCube.MSG_NETWORKMESSAGE, ClientService.e_logoffResponse << 16, null);
		return 0;
	}

	/** listener: the count (set in place); objList: UserNotice or bean.Notice elements to fill; index: user ID, 0 = system notices. */
	@Implementation
	public static int CSGetNotice(Object listener, Object[] objList, int index) {
		List<String[]> notices = pairs("notices.txt", index == 0, index);
		ShadowStyleManage.setInt(listener, notices.size());
		for (int i = 0; objList != null && i < objList.length && i < notices.size(); i++) {
			setField(objList[i], "strTitle", notices.get(i)[0]);
			setField(objList[i], "strContent", notices.get(i)[1]);
		}
		return 0;
	}

	/** listener: the count (set in place); bFlag: true = the user's own questions, false = common Q&A; index: user ID. */
	@Implementation
	public static int CSGetQnA(Object listener, Object[] objList, boolean bFlag, int index) {
		List<String[]> qna = pairs("qna.txt", !bFlag, index);
		ShadowStyleManage.setInt(listener, qna.size());
		for (int i = 0; objList != null && i < objList.length && i < qna.size(); i++) {
			((QnAString) objList[i]).strQuestion = qna.get(i)[0];
			((QnAString) objList[i]).strAnswer = qna.get(i)[1];
		}
		return 0;
	}

	/** qaID: the user ID; the question is kept unanswered. */
	@Implementation
	public static int CSSubmitQnA(int qaID, String strSubmit) {
		if (!isUser(qaID))
			return 0x8007;
		WebStandin.append(WebStandin.store("qna.txt"), qaID, strSubmit, "");
		return 0;
	}

	@Implementation
	public static String CSGetWebPageURL(int cmd) {
		String[] pages = { "/", "/user", "/music", "/software", null, null, null, "/webnews.json", "/buy", "/vip" };
		if (cmd < 0 || cmd >= pages.length || pages[cmd] == null)
			return null;
		return base + pages[cmd] + "?user=" + System.getProperty(WebStandin.USER, "0");
	}

	/** listener: the online style count, param1: the downloaded style count (both set in place). */
	@Implementation
	public static int CSGetStyleNums(Object listener, Object param1) {
		ShadowStyleManage.setInt(listener, ShadowStyleManage.countStyles(false));
		ShadowStyleManage.setInt(param1, ShadowStyleManage.countStyles(true));
		return 0;
	}

	@Implementation
	public static int CSDownloadStyle(Object listener, int idStyle) {
		int ret = ShadowStyleManage.markDownloaded(idStyle) ? 0 : 0x8008;
		if (listener != null)
			post(AccompanyCube.MSG_NETWORKMESSAGE, (ClientService.e_styleDataResponse << 16) | ret, Integer.valueOf(idStyle));
		return ret;
	}

	@Implementation
	public static int CSAutoDownloadStyle(boolean bFlag) {
		return 0;
	}

	/**
	 * Without a song: 0, or 32784 when the user has WAITING_LIMIT songs waiting for review. With a song
	 * (SongInfo, AsyncProcessTask, ShareInfo): keeps Save/<N.P.VOICE_SRC>.mp3 and the cover strIconName,
	 * posts the progress to the task and fills the share addresses.
	 */
	@Implementation
	public static int CSUploadSong(int songID, Object listener, Object param1, Object param2) {
		if (!isUser(songID))
			return 0x8007;
		if (songs(songID) >= WAITING_LIMIT) // nothing reviews them: every kept song waits
			return 32784;
		if (listener == null)
			return 0;
		SongInfo info = (SongInfo) listener;
		File song = new File(root, "Save/" + N.P.VOICE_SRC + ".mp3");
		int n = WebStandin.rows(WebStandin.store("songs.txt")).size() + 1;
		String cover = "";
		try {
			if (!song.isFile())
				return -1;
			WebStandin.store("songs").mkdirs();
			try (InputStream in = new FileInputStream(song);
					OutputStream out = new FileOutputStream(WebStandin.store("songs/" + n + ".mp3"))) {
				byte[] buf = new byte[8192];
				long done = 0, size = song.length();
				int len, percent = -1;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
					done += len;
					int p = (int) (done * 100 / size);
					if (p != percent && param1 instanceof AsyncProcessTask)
						((AsyncProcessTask) param1).postMessage(AsyncProcessTask.MSG_OPERATE_PERCENT, p, 0);
					percent = p;
				}
			}
			if (info.strIconName != null && new File(info.strIconName).isFile()) {
				cover = n + ".jpg";
				Files.copy(new File(info.strIconName).toPath(), WebStandin.store("songs/" + cover).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		WebStandin.append(WebStandin.store("songs.txt"), songID, info.strSongName, cover);
		notice(songID, "上传歌曲", "《" + info.strSongName + "》已上传，等待审核");
		ShareInfo share = (ShareInfo) param2;
		share.strSongURL = base + "/songs/" + n + ".mp3";
		share.strCoverURL = base + (cover.isEmpty() ? "/cover.png" : "/songs/" + cover);
		share.strPageURL = base + "/song?id=" + n;
		if (param1 instanceof AsyncProcessTask)
			((AsyncProcessTask) param1).postMessage(AsyncProcessTask.MSG_OPERATE_COMPLETE, 0, 0);
		return 0;
	}

	/**
	 * What a paid operation costs. cpNum: 1 = saving music; unitNum: the user ID; innerNum: how many style IDs param1
	 * holds (the styles the song uses); param2 (out, innerNum + 1 entries): [0] the save's own cost, [i + 1] the cost of
	 * style i from the style library (0 = free); listener: the user's balance, param3: the payment's serial number
	 * (Integers set in place). Accounts here are not VIP and nothing sells notes, so the balance is always 0.
	 */
	@Implementation
	public static int CSCheckPayment(int cpNum, int unitNum, int innerNum, int[] param1, int[] param2, Object listener,
			Object param3) {
		if (!isUser(unitNum))
			return 0x8007;
		param2[0] = SAVE_COST;
		for (int i = 0; i < innerNum; i++) {
			StyleInfo info = new StyleInfo();
			StyleManage.SMGetStyleInfo(param1[i], info);
			param2[i + 1] = info.getCost();
		}
		ShadowStyleManage.setInt(listener, BALANCE);
		ShadowStyleManage.setInt(param3, WebStandin.rows(WebStandin.store("payments.txt")).size() + 1);
		return 0;
	}

	/**
	 * Pays a checked operation (cpNum, user unitNum, innerNum notes in all, serial paySNum, styles param1) from the
	 * balance and sets the balance left in listener: 0 when paid, 0x8009 when the balance is short.
	 */
	@Implementation
	public static int CSConfirmPayment(int cpNum, int unitNum, int innerNum, int paySNum, int[] param1, Object listener,
			Object param3) {
		if (!isUser(unitNum))
			return 0x8007;
		if (innerNum > BALANCE)
			return 0x8009;
		WebStandin.append(WebStandin.store("payments.txt"), paySNum, unitNum, cpNum, innerNum);
		ShadowStyleManage.setInt(listener, BALANCE - innerNum);
		return 0;
	}

	/** Appends the service's part (magic, the logged-in user's ID, the length before it) to the project file; returns its length. */
	@Implementation
	public static int CSSaveProject(String lpProjName) {
		File f = new File(lpProjName);
		if (!f.isFile())
			return -1;
		long javaPart = f.length();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f, true))) {
			out.writeInt(PROJECT_MAGIC);
			out.writeInt(Integer.parseInt(System.getProperty(WebStandin.USER, "0")));
			out.writeInt((int) javaPart);
			return out.size();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Reads the service's part at beginPos (nTts); returns its length, 0 when it is not there. */
	@Implementation
	public static int CSLoadProject(String lpPrjName, int nTts, int nTss) {
		try (RandomAccessFile f = new RandomAccessFile(lpPrjName, "r")) {
			f.seek(nTts);
			return f.readInt() == PROJECT_MAGIC ? 12 : 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Implementation
	public static int CSCancelOperation() {
		return 0;
	}

	@Implementation
	public static int CSResetProject() {
		return 0;
	}

	@Implementation
	public static int CSDestroyService() {
		return 0;
	}

	/** The ID (row number from 1) of the account with this name; 0 when there is none. */
	private static int accountId(List<String[]> accounts, String name) {
		for (int i = 0; i < accounts.size(); i++)
			if (accounts.get(i)[0].equals(name))
				return i + 1;
		return 0;
	}

	/** A registered user's ID (1 for the first account). */
	private static boolean isUser(int id) {
		return id >= 1 && id <= WebStandin.rows(WebStandin.store("accounts.txt")).size();
	}

	/**
	 * The {title, text} rows of a kept file that belong to the user, or the service's common rows of the data file
	 * with the same name.
	 */
	private static List<String[]> pairs(String file, boolean common, int user) {
		if (common)
			return WebStandin.rows(WebStandin.data(file));
		List<String[]> pairs = new ArrayList<String[]>();
		for (String[] r : WebStandin.rows(WebStandin.store(file)))
			if (r[0].equals(String.valueOf(user)))
				pairs.add(new String[] { r[1], r[2] });
		return pairs;
	}

	private static int songs(int user) {
		int n = 0;
		for (String[] s : WebStandin.rows(WebStandin.store("songs.txt")))
			if (s[0].equals(String.valueOf(user)))
				n++;
		return n;
	}

	private static void notice(int user, String title, String content) {
		WebStandin.append(WebStandin.store("notices.txt"), user,
				title + " [" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "]", content);
	}

	private static void post(int what, int wParam, Object lParam) {
		if (listener instanceof AccompanyCube)
			((AccompanyCube) listener).postMessage(what, wParam, lParam);
	}

	private static void setField(Object o, String name, Object value) {
		try {
			Field f = o.getClass().getField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
