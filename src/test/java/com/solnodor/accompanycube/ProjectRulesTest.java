package com.solnodor.accompanycube;

import static com.solnodor.accompanycube.ProjectJobsTest.main;
import static com.solnodor.accompanycube.ProjectJobsTest.menu;
import static com.solnodor.accompanycube.ProjectJobsTest.next;
import static com.solnodor.accompanycube.ProjectJobsTest.press;
import static com.solnodor.accompanycube.ProjectJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solnodor.accompanycube.adapter.FileObj;
import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.ConfirmDialogActivity;
import com.solnodor.accompanycube.ui.OpenFileActivity;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SaveFileActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** The rules jobs 12 and 13 rest on: names and overwrite, the file's version, delete in manage mode. */
@RunWith(RobolectricTestRunner.class)
public class ProjectRulesTest {
	@Test
	public void namesOverwriteVersionAndDelete() throws Exception {
		ProjectJobsTest.start();
		File projects = new File(Host.appDir(), "project");
		ProjectJobsTest.record(Host.wav("rules", 800, 0, 0, 0, 0, 60, 62, 64, 65, 67, 65, 64, 62), 10500);

		// a new song asks for a name; a blank one is refused and the screen stays
		menu(main.menuFileSave);
		SaveFileActivity save = next(SaveFileActivity.class);
		save.input.setText("  ");
		press(save.ok);
		assertEquals(main.getString(R.string.toast_save_file), toast());
		assertFalse(save.isFinishing());
		ProjectJobsTest.saveAs("alpha");

		// a named song asks save or save as; save as gives the song the new name
		menu(main.menuFileSave);
		ConfirmDialogActivity ask = next(ConfirmDialogActivity.class);
		assertEquals(main.getString(R.string.confirm_dialog_msg_file_save), ask.msg.getText().toString());
		press(ask.cancel);
		ProjectJobsTest.saveAs("beta");
		assertTrue(N.P.FILE_THIS_NAME.endsWith("project/beta.cpj"));

		// an existing name asks to overwrite; cancel leaves that file and the current name alone
		File alpha = new File(projects, "alpha.cpj");
		alpha.setLastModified(0);
		menu(main.menuFileSave);
		press(next(ConfirmDialogActivity.class).cancel);
		save = next(SaveFileActivity.class);
		save.input.setText("alpha");
		press(save.ok);
		press(next(ConfirmDialogActivity.class).cancel);
		save = next(SaveFileActivity.class);
		assertTrue(N.P.FILE_THIS_NAME.endsWith("project/beta.cpj"));
		assertEquals(0, alpha.lastModified());
		// OK overwrites it, and the song goes on under that name
		save.input.setText("alpha");
		press(save.ok);
		press(next(ConfirmDialogActivity.class).ok);
		ProjectJobsTest.waitSaved();
		assertTrue(alpha.lastModified() > 0);
		assertTrue(N.P.FILE_THIS_NAME.endsWith("project/alpha.cpj"));
		assertEquals("[alpha.cpj, beta.cpj]", sorted(projects.list()));
		// saving never touches the auto-saved song
		assertTrue(ProjectJobsTest.temp().length() > 0);

		String sung = ProjectJobsTest.song();
		// only files of version 2.0 to 2.6 are opened
		for (int version : new int[] { 0x00020007, 0x00010006 }) {
			File other = new File(projects, "newcpj.cpj");
			Files.copy(alpha.toPath(), other.toPath());
			try (RandomAccessFile file = new RandomAccessFile(other, "rw")) {
				file.write(new byte[] { (byte) version, (byte) (version >> 8), (byte) (version >> 16), 0 });
			}
			ShadowToast.reset();
			menu(main.menuFileOpen);
			OpenFileActivity list = next(OpenFileActivity.class);
			press(tile(list, "newcpj").getChildAt(0));
			press(next(ConfirmDialogActivity.class).ok);
			assertEquals(main.getString(R.string.toast_project_error), toast());
			assertTrue(N.P.FILE_THIS_NAME.endsWith("project/alpha.cpj"));
			assertEquals(4, N.P.ACTIVITY_THIS_TAG);
			assertTrue(other.delete());
		}
		// a file whose sound part is cut short is refused, and the song open before stays the current one
		byte[] cut = Arrays.copyOf(Files.readAllBytes(alpha.toPath()), (int) alpha.length() - 2);
		ByteBuffer.wrap(cut).order(ByteOrder.LITTLE_ENDIAN).putInt(4, cut.length);
		File broken = new File(projects, "broken.cpj");
		Files.write(broken.toPath(), cut);
		ShadowToast.reset();
		menu(main.menuFileOpen);
		press(tile(next(OpenFileActivity.class), "broken").getChildAt(0));
		press(next(ConfirmDialogActivity.class).ok);
		ProjectJobsTest.waitFor(() -> "文件不存在或文件已损坏!".equals(toast()) && !N.P.IS_OPENFILE);
		assertTrue(N.P.FILE_THIS_NAME.endsWith("project/alpha.cpj"));
		assertTrue(broken.delete());

		// a file holding one play wave more or less than its bars opens all the same
		for (int d : new int[] { 1, -1 }) {
			byte[] f = Files.readAllBytes(alpha.toPath());
			ByteBuffer b = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
			b.position(29); // version, size, style type and id, a char, time signature, tempo, key
			b.position(b.getInt() + 17 + b.position()); // sound bank name, four levels
			b.position(b.getInt() * 483 + b.position()); // melody bars
			b.position(b.getInt() * 12 + b.position()); // melody stages
			for (int n = b.getInt(); n > 0; n--) { // compose stages
				b.position(b.position() + 16);
				b.position(b.getInt() * 4 + b.position());
			}
			int at = b.position() + 4, end = at + 4 + b.getInt(at) * 480; // after the key: the play waves
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(f, 0, end - (d < 0 ? 480 : 0));
			out.write(new byte[d > 0 ? 480 : 0]);
			out.write(f, end, f.length - end);
			byte[] g = out.toByteArray();
			ByteBuffer.wrap(g).order(ByteOrder.LITTLE_ENDIAN).putInt(at, b.getInt(at) + d);
			Files.write(new File(projects, "waves.cpj").toPath(), g);
			ProjectJobsTest.open("waves");
			assertEquals(sung, ProjectJobsTest.song());
		}
		assertTrue(new File(projects, "waves.cpj").delete());
		// a song opened while the other auto-saves opens once it is saved; the tap does not wait for it
		menu(main.menuFileOpen);
		OpenFileActivity songs = next(OpenFileActivity.class);
		boolean asks = main.action.recordState == 3;
		ProjectJobsTest.autoSaving(3000);
		press(tile(songs, "beta").getChildAt(0));
		if (asks) {
			press(next(ConfirmDialogActivity.class).ok);
		}
		assertTrue(N.A.Main.IS_AUTO_SAVE_PROJECT);
		ProjectJobsTest.waitFor(() -> N.P.FILE_THIS_NAME.endsWith("project/beta.cpj") && songs.isFinishing());
		ProjectJobsTest.closed();
		ProjectJobsTest.opened();

		// manage mode: delete, after a confirm, asks for a choice or deletes the chosen files
		new File(projects, "newcpj.cpj").createNewFile();
		menu(main.menuFileOpen);
		OpenFileActivity list = next(OpenFileActivity.class);
		press(list.manage);
		assertEquals(main.getString(R.string.open_file_button_delete), list.manage.getText().toString());
		press(list.manage);
		press(next(ConfirmDialogActivity.class).ok);
		assertEquals(main.getString(R.string.toast_open_file_delete_choose), toast());
		assertEquals(3, list.fileList.getChildCount());
		press(tile(list, "newcpj").getChildAt(0));
		press(tile(list, "beta").getChildAt(0));
		press(tile(list, "beta").getChildAt(0));
		press(tile(list, "alpha").getChildAt(0));
		press(list.manage);
		ConfirmDialogActivity sure = next(ConfirmDialogActivity.class);
		assertEquals(main.getString(R.string.confirm_dialog_msg_file_delete), sure.msg.getText().toString());
		press(sure.ok);
		assertEquals(main.getString(R.string.toast_open_file_delete), toast());
		assertEquals("[beta.cpj]", sorted(projects.list()));
		assertEquals(1, list.fileList.getChildCount());
		assertEquals(main.getString(R.string.open_file_button_manage), list.manage.getText().toString());
	}

	/** The tile whose label reads name. */
	private static FileObj tile(OpenFileActivity list, String name) {
		for (int i = 0; i < list.fileList.getChildCount(); i++) {
			FileObj tile = (FileObj) list.fileList.getChildAt(i);
			if (((TextView) tile.getChildAt(1)).getText().toString().equals(name)) {
				return tile;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	private static String sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.toString(names);
	}
}
