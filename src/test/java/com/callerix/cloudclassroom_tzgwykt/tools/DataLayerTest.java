package com.callerix.cloudclassroom_tzgwykt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.bean.Course;
import com.callerix.cloudclassroom_tzgwykt.bean.Scorm;
import com.callerix.cloudclassroom_tzgwykt.db.MyDbHelper;
import com.callerix.cloudclassroom_tzgwykt.ui.MainActivity;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DataLayerTest extends ServerTest {

	@Test
	public void theStoredLoginOpensTheMainScreenAfterARestart() {
		login();
		// a new process: the login lives only in the encrypted store that both base classes read
		MyApplication.MUserLogin = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		assertNotNull(MyApplication.MUserLogin);
		assertEquals("张三", MyApplication.MUserLogin.getUser().getRealname());
		assertNotNull(main.findViewById(R.id.realtabcontent));
	}

	@Test
	public void manifestBecomesChaptersWithTheirUnits() throws Exception {
		login();
		Context ctx = RuntimeEnvironment.getApplication();
		File manifest = new File(MyApplication.getCourseDir("C101"), "imsmanifest.xml");
		try (java.io.InputStream in = new URL("http://elearning.example/tm/course/C101/imsmanifest.xml").openStream()) {
			Files.copy(in, manifest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		Course c = new Course();
		c.setId(101);
		new Parse(ctx).getManifestList(c, manifest.getPath(), 0);
		List<Scorm> rows = MyDbHelper.getInstance(ctx).getDbUtils().findAll(Selector.from(Scorm.class).where("course_id", "=", 101));
		assertEquals(4, rows.size());
		assertEquals("101_res01", rows.get(0).getCourse_sco_id());
		assertEquals(1, rows.get(0).getType());
		assertEquals("101_res02", rows.get(1).getSco_id());
		assertEquals(2, rows.get(1).getType());
		assertEquals("101_res01", rows.get(1).getGroup_id());
		assertEquals("res02/index.html", rows.get(1).getSco_url());
	}

	@Test
	public void zipUnpacksBesideItself() throws Exception {
		File dir = Files.createTempDirectory("unit").toFile();
		File zip = new File(dir, "data.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("data.xml"));
			z.write("<data/>".getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry("docs/slides.pdf"));
			z.write(new byte[] { 1, 2, 3 });
		}
		ZipUtil.unZip(zip.getPath());
		assertEquals("<data/>", new String(Files.readAllBytes(new File(dir, "data.xml").toPath()), "UTF-8"));
		assertEquals(3, new File(dir, "docs/slides.pdf").length());
		assertTrue(zip.exists());
	}
}
