package com.cyveno.example;

import com.cyveno.fkcore.Global;
import com.cyveno.fkcore.data.ModelBean;
import com.cyveno.fkcore.data.ResultMap;
import com.cyveno.fkcore.exception.AppException;
import com.cyveno.fkcore.layout.LayoutMap;
import com.cyveno.fkcore.layout.TemplateMgr;
import com.cyveno.fkcore.layout.VelocityView;
import com.cyveno.fkcore.layout.WidgetMap;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The host's part: starts the engine on example/webroot and prints a page and its editor's page.
 */
public class ExampleSite {

	/**
	 * Points the web root at the folder, starts the context and loads the example's data.
	 */
	public static ApplicationContext start(String webroot) {
		System.setProperty("realpath", webroot);
		ApplicationContext ac = new ClassPathXmlApplicationContext("fkcore-context.xml");
		new ResourceDatabasePopulator(new FileSystemResource("example/data.sql")).execute(ac.getBean(DataSource.class));
		return ac;
	}

	/**
	 * Puts each active widget of the page through its handler into the model and renders the template.
	 */
	public static String render(ModelBean model, String tpl, String domainNo, String urlmap) throws AppException {
		for (ResultMap w : LayoutMap.getPageLayout(domainNo, urlmap)) {
			String id = w.getString("widget_id");
			model.putAll(WidgetMap.getWidgets(id).handler(model, Global.getAppContext(), WidgetMap.getConfBean(id), w.getString("register_id")));
		}
		return VelocityView.getView(model.getContext(), tpl);
	}

	public static void main(String[] args) throws AppException {
		start("example/webroot");
		ModelBean page = new ModelBean(12L);
		page.getContext().put("meta_title", "<title>Example page</title>");
		System.out.println(render(page, TemplateMgr.getTemplate(page, "12", "/index"), "12", "/index"));
		ModelBean editor = new ModelBean(12L);
		editor.setDes(true);
		System.out.println(render(editor, TemplateMgr.getDsTemplate(editor, "12", "/index"), "12", "/index"));
	}
}
