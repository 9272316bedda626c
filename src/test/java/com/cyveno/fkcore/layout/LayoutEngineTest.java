/*
 * Drives the engine end to end. @BeforeClass copies example/webroot into a temp folder, removes
 * generated runtime and editor output, starts the context through ExampleSite.start and opens a
 * JdbcTemplate on the same DataSource. The tests then check page generation and caching, the off
 * switch, the editor page, the widget registry, widget configs, layouts, themes and two helpers.
 * The context, database and files are shared by all tests, so tests that flip the switch or move a
 * template undo it in finally blocks.
 */
package com.cyveno.fkcore.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyveno.example.ExampleSite;
import com.cyveno.example.NewsWidget;
import com.cyveno.fkcore.FKCoreBean;
import com.cyveno.fkcore.data.ModelBean;
import com.cyveno.fkcore.data.ResultMap;
import com.cyveno.fkcore.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.FileSystemUtils;

/**
 * The engine's jobs, run once through the shipped context on a copy of example/webroot.
 */
public class LayoutEngineTest {
	/**
	 * Temp copy of the web root; the engine writes generated pages under it because start passes
	 * this path as realpath.
	 */
	static File root;
	static ApplicationContext ctx;
	static JdbcTemplate jdbc;
	/**
	 * Expected file-name stem: domain 12, an underscore, then String.hashCode of the url map; both
	 * runtime and editor paths end with it.
	 */
	static final String KEY = "12_" + "/index".hashCode();

	@BeforeClass
	public static void start() throws Exception {
		root = Files.createTempDirectory("webroot").toFile();
		FileSystemUtils.copyRecursively(new File("example/webroot"), root);
		// leave out what an example run generated there
		FileSystemUtils.deleteRecursively(new File(root, "web/runtime"));
		// Generated output is deleted so the first lookup must build files fresh; 3 is the table
		// id for domain 12, since 12 / 4 = 3.
		FileSystemUtils.deleteRecursively(new File(root, "web/desin/3"));
		// Must follow the copy, because start sets realpath and Global reads it once at class
		// load.
		ctx = ExampleSite.start(root.getPath());
		jdbc = new JdbcTemplate(ctx.getBean(DataSource.class));
	}

	static String read(String path) throws Exception {
		// All files are read as GBK, the same charset widgetConfigs writes in.
		return FileUtil.readFile(new File(root, path).getPath(), "GBK");
	}

	@Test
	public void pageTemplateIsGeneratedCachedAndRendered() throws Exception {
		// Reload first so a cached entry left by another test cannot stand in for a fresh build.
		TemplateMgr.reload("12", "/index");
		ModelBean model = new ModelBean(12L);
		String tpl = TemplateMgr.getTemplate(model, "12", "/index");
		// Runtime path is table id 3, then domain 12, then KEY.
		assertEquals("web/runtime/3/12/" + KEY + ".html", tpl);
		String text = read(tpl);
		// The static widget's markup is written into the template, while the active widget stays a
		// Velocity reference to its w2 data.
		assertTrue(text.contains("<div class=\"top\"><div class=\"static\"><h3>Static news</h3></div>"));
		assertTrue(text.contains("<div class=\"main\"><div class=\"news\"><h3>$!{w2.title}</h3></div>"));
		assertTrue(text.contains("<head>$!{meta_title}</head>"));
		// The footer include must appear as a Velocity #include.
		assertTrue(text.contains("#include(\"web/inc/foot.html\")"));

		model.getContext().put("meta_title", "<title>News</title>");
		// Rendering runs the active widget's handler, fills meta_title and resolves the include.
		String page = ExampleSite.render(model, tpl, "12", "/index");
		assertTrue(page.contains("<head><title>News</title></head>"));
		assertTrue(page.contains("<h3>Active news</h3>"));
		assertTrue(page.contains("<div class=\"foot\">foot</div>"));

		File file = new File(root, tpl);
		assertTrue(file.delete());
		// The same path comes back after the file is deleted, proving the lookup is served from
		// cache.
		assertEquals(tpl, TemplateMgr.getTemplate(model, "12", "/index"));
		assertFalse("a cached page is not written again", file.exists());

		// Each theme update plus ThemesDomainMap.reload must force a rewrite. The loop ends on
		// blue, the value layoutsAndThemes expects.
		for (String theme : new String[] { "green", "blue" }) {
			jdbc.update("update cms_themes set themes=? where domain_no=?", theme, "12");
			ThemesDomainMap.reload("12");
			TemplateMgr.getTemplate(model, "12", "/index");
			assertTrue("a theme change rewrites the page", file.delete());
		}
		// A reload forces a rebuild, leaving the file in place for later tests.
		TemplateMgr.reload("12", "/index");
		TemplateMgr.getTemplate(model, "12", "/index");
		assertTrue(file.exists());
	}

	@Test
	public void switchedOffWidgetsShowTheText() throws Exception {
		// Taken from the context, so the engine sees the change; finally turns it back on and
		// reloads, so switched-off pages do not stay cached for other tests.
		FKCoreBean fkb = ctx.getBean(FKCoreBean.class);
		fkb.setTrue(false);
		try {
			TemplateMgr.reload("12", "/index");
			String text = read(TemplateMgr.getTemplate(new ModelBean(12L), "12", "/index"));
			assertTrue(text.contains("<div class=\"top\">" + fkb.getText() + "</div>"));
			assertTrue(text.contains("<div class=\"main\">" + fkb.getText() + "</div>"));
		} finally {
			fkb.setTrue(true);
			TemplateMgr.reload("12", "/index");
		}
	}

	@Test
	public void editorPage() throws Exception {
		ModelBean model = new ModelBean(12L);
		// base feeds the static widget's edit link.
		model.getContext().put("base", "/site");
		String tpl = TemplateMgr.getDsTemplate(model, "12", "/index");
		// Editor pages go under web/desin instead of web/runtime, with the same table, domain and
		// KEY layout.
		assertEquals("web/desin/3/12/" + KEY + ".html", tpl);
		String text = read(tpl);
		assertTrue("a static widget sees the request context", text.contains("<a href=\"/site/admin/news\">edit</a>"));
		assertTrue(text.contains("<div class=\"static\" wdid=\"J_TBox\" regid=\"1\" pgid=\"/index\" gpid=\"top\" wgid=\"news\""
				+ " wgurl=\"/admin/news?reg=1\" dataindex=\"1\" issort=\"0\"  isdel=\"0\"><div class=\"box\"><h3>Static news</h3>"));
		assertTrue(text.contains("<div class=\"news\" wdid=\"J_TBox\" regid=\"2\"")
				&& text.contains("<div class=\"box\"><h3>$!{w2.title}</h3><a>edit</a></div>"));
		// The editor scripts must sit right after the opening body and right before the closing
		// body; no inline script tag is expected.
		assertFalse(text.contains("<script type=\"text/javascript\""));
		String scripts = "<script src=\"/js/ds/dscore.js\"></script><script src=\"/js/ds/dsui.js\"></script>";
		assertTrue(text.contains(scripts + "<div id=\"ds-toolbar\"></div>\n<body><div style=\"width:100%;height:35px;\"></div>"));
		assertTrue(text.contains(scripts + "<div id=\"ds-ui\"></div>\n</body>"));

		// Moving the widget's editor template away must produce a bare wrapper holding the
		// load-error text; finally puts the file back.
		File dsTpl = new File(root, "web/desin/widget/active.html");
		File moved = new File(root, "active.html");
		assertTrue(dsTpl.renameTo(moved));
		try {
			text = read(TemplateMgr.getDsTemplate(new ModelBean(12L), "12", "/index"));
			assertTrue(text.contains("<div wdid=\"J_TBox\" regid=\"2\""));
			assertTrue(text.contains("<div class=\"box\">加载插件模板文件错误！"));
		} finally {
			moved.renameTo(dsTpl);
		}
	}

	@Test
	public void widgetRegistry() {
		assertTrue(WidgetMap.getWidgets("news") instanceof NewsWidget);
		assertEquals("news", WidgetMap.getConfBean("news").id());
		// Reload must skip a row naming a missing class instead of failing, and register a new row
		// that reuses NewsWidget. The rows stay in the shared database.
		jdbc.update("insert into cms_widgets (id, classes) values (?, ?)", "ghost", "com.cyveno.example.NoSuchWidget");
		jdbc.update("insert into cms_widgets (id, classes) values (?, ?)", "news2", NewsWidget.class.getName());
		WidgetMap.reload();
		assertNull(WidgetMap.getWidgets("ghost"));
		assertNotNull(WidgetMap.getWidgets("news"));
		assertTrue(WidgetMap.getWidgets("news2") instanceof NewsWidget);
	}

	@Test
	public void widgetConfigs() throws Exception {
		File conf = new File(root, "WEB-INF/config/layout/widgets/3/12/9.json");
		// Config path: table id 3, domain 12, then register id 9 with a .json suffix.
		FileUtil.writeFile("{\"title\":\"nine\"}", conf.getPath(), "GBK");
		ResultMap prop = WidgetProp.getProp("9", "12");
		assertEquals("nine", prop.getString("title"));
		assertTrue(conf.delete());
		// After the file is deleted the same object comes back, so configs are cached; an unknown
		// id gives an empty map.
		assertSame(prop, WidgetProp.getProp("9", "12"));
		assertTrue(WidgetProp.getProp("99", "12").isEmpty());

		ModelBean des = new ModelBean(12L);
		des.setDes(true);
		// In editor mode the handler is expected to return the draft config under w2.
		ResultMap data = WidgetMap.getWidgets("news").handler(des, ctx, WidgetMap.getConfBean("news"), "2");
		assertEquals("Active news draft", ((ResultMap) data.get("w2")).getString("title"));
	}

	@Test
	public void layoutsAndThemes() {
		List<ResultMap> widgets = LayoutMap.getPageLayout("12", "/index");
		// One widget is listed, with register id 2.
		assertEquals(1, widgets.size());
		assertEquals("2", widgets.get(0).getString("register_id"));
		ResultMap info = LayoutMap.getPageInfo("12", "/index");
		assertEquals("web/layout/index.html", info.getString("tpl_file"));
		assertEquals("Example page", info.getString("name"));
		// Unknown pages give empty results, and a domain without a theme row falls back to
		// default.
		assertTrue(LayoutMap.getPageLayout("12", "/none").isEmpty());
		assertTrue(LayoutMap.getPageInfo("12", "/none").isEmpty());
		assertEquals("blue", ThemesDomainMap.getThemes("12"));
		assertEquals("default", ThemesDomainMap.getThemes("13"));
	}

	@Test
	public void replaceAndSort() {
		// Every start and end marker pair is swapped for the new pair and the text between is
		// kept; text without the start marker comes back unchanged.
		assertEquals("a#include(\"x.html\")b#include(\"y\")", TemplateMgr.replace(
				"a<!--# include file=\"x.html\" -->b<!--# include file=\"y\" -->", "<!--# include file=", " -->", "#include(", ")"));
		assertEquals("plain", TemplateMgr.replace("plain", "<!--# include file=", " -->", "#include(", ")"));
		Sort[] sorts = { new Sort(3, "c"), new Sort(1, "a"), new Sort(2, "b") };
		// Expected order follows the int argument, so 1, 2, 3 gives a, b, c.
		Arrays.sort(sorts);
		assertEquals("a", sorts[0].getData());
		assertEquals("c", sorts[2].getData());
	}
}
