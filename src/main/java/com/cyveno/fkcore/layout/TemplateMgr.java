/*
 * Builds page layout templates. It renders each widget registered for a domain's page, stores each
 * result in the model under "w" plus its register id, renders the page's layout template with that
 * model, and writes the output as a GBK file whose web-relative path is returned. getTemplate
 * produces the public runtime file and keeps its path, with the domain's theme, in a static cache.
 * It reuses that file until reload blanks the entry, the theme changes or debug mode is on.
 * getDsTemplate produces an editor version under desin on every call, adding edit attributes,
 * editor scripts and markup. getView does the Velocity rendering for both.
 */
package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.FKCoreBean;
import com.cyveno.fkcore.Global;
import com.cyveno.fkcore.SysSeting;
import com.cyveno.fkcore.data.ModelBean;
import com.cyveno.fkcore.data.ResultMap;
import com.cyveno.fkcore.entity.bean.CmsLayoutBean;
import com.cyveno.fkcore.exception.AppException;
import com.cyveno.fkcore.service.WidgetService;
import com.cyveno.fkcore.util.FileUtil;
import com.cyveno.fkcore.util.StringUtil;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.springframework.context.ApplicationContext;
import org.springframework.web.servlet.view.velocity.VelocityConfigurer;

/**
 * 模板生成与缓存
 */
public class TemplateMgr {
	/**
	 * Maps domainNo + "_" + the urlmap hash code to "templatePath|theme". An empty value marks the
	 * entry as stale.
	 */
	static Map<String, String> cache = new ConcurrentHashMap<String, String>();

	/**
	 * Fetched once from the Spring context when the class loads. Its isTrue() decides whether
	 * widgets are rendered or every slot gets its getText() instead.
	 */
	static FKCoreBean fkb=(FKCoreBean)Global.getAppContext().getBean("fkCoreBean");
	
	/**
	 * 清空指定页面的模板缓存
	 */
	public static void reload(String domainNo,String urlmap) throws AppException {
		// Builds the same key as getTemplate, so domain 12 and a urlmap whose hash code is 845
		// give 12_845.
		String prex = urlmap.hashCode()+"";
		String key = domainNo + "_" + prex;
		// Blanks the entry instead of removing it; getTemplate treats an empty value like a
		// missing one and rebuilds.
		cache.put(key, "");
	}
	
	/**
	 * 获取显示页面
	 * @param model
	 * @param view
	 * @return
	 */
	public static String getView(Map model, String view) throws AppException {
		// Renders the named template with the shared engine from the velocityConfig bean, using
		// the given map directly as the Velocity context.
		ApplicationContext ac = Global.getAppContext();
		VelocityConfigurer vcf = (VelocityConfigurer) ac.getBean("velocityConfig");
		StringWriter w = new StringWriter();
		Context velocityContext = null;
		try {
			velocityContext = new VelocityContext(model);
			VelocityEngine ve = vcf.getVelocityEngine();
			// Templates are read as GBK. On failure the stack trace is printed and AppException is
			// thrown, so no partial output is written or cached.
			ve.mergeTemplate(view, "GBK", velocityContext, w);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new AppException("生成模板文件出错");
		}
		return w.toString();
	}

	/**
	 * 生成页面模板文件，返回模板路径
	 * @param Model
	 * @return
	 * @throws AppException
	 */
	public static String getTemplate(ModelBean Model,String domainNo,String urlmap) throws AppException {
		String tpl = "";
		String prex = urlmap.hashCode()+"";
		String key = domainNo + "_" + prex;
		String themes=ThemesDomainMap.getThemes(domainNo);		
		String tpls = cache.get(key);
		boolean rebuild=false;
		if (tpls != null && tpls.length() > 0) {
			// A usable entry splits on "|" into path and theme. The path is reused when the stored
			// theme equals the current one or the current theme is empty; otherwise the page is
			// rebuilt.
			String[] tplss=StringUtil.getStringArray(tpls,"|");
			if(tplss!=null&&tplss.length>=2){
			  if (tplss[1].equals(themes) || themes.length()<=0) {
					tpl=tplss[0];
			  }else{
				  rebuild=true;
			  }
			  
			}else{
			  rebuild=true;
			}
		}else{
			rebuild=true;
		}
		// In debug mode every call rebuilds and rewrites the file, whatever the cache holds.
		if(Global.isDebug()){
			rebuild=true;
		}		
		if (rebuild) {//url已经修改或者从来没有生成			
			List<ResultMap> list=new ArrayList<ResultMap>();
			ResultMap modelInfo = new ResultMap();
			modelInfo.put("gsc", Model.getContext().get("gsc"));
			//取出页面的所有小部件				
		    ApplicationContext wac = Global.getAppContext();
		    WidgetService ls=(WidgetService)wac.getBean("widgetServiceImpl");	
		    // Only the first layout record is used. Its configs hold the widget list under
		    // widget_list$m, and no record or no list leaves an empty list.
		    Iterator iterator=ls.queryLayout(domainNo, urlmap).iterator();
		    if(iterator.hasNext()){
		    	CmsLayoutBean bean=(CmsLayoutBean)iterator.next();
		    	ResultMap regInfo=new ResultMap(bean.getConfigs()); 
		    	 
		    	list=(List)regInfo.get("widget_list$m");
		    }	
		    if(list==null) list=new ArrayList<ResultMap>();
			for(ResultMap bean:list){
				String widget_id=bean.getString("widget_id");
				String register_id=bean.getString("register_id");
				String widget_type=bean.getString("widget_type");
				Widgets widget=WidgetMap.getWidgets(widget_id);
				ConfBean cbean=WidgetMap.getConfBean(widget_id);
				String stpl="";	
				if(fkb.isTrue()){
					try{
					 // An unknown widget_id leaves its slot as an empty string.
					 if(widget!=null){
						if("static".equals(widget_type)){
						    // A static widget gets its own ModelBean for the domain, seeded with
						    // the page context plus the handler's result, then renders its
						    // template file under the web page directory. #sys_regid# becomes "w"
						    // plus the register id, so id 7 gives w7.
						    ModelBean cm=new ModelBean(Long.valueOf(domainNo));
						    cm.putSAll(Model.getContext());
							cm.putAll(widget.handler(cm,wac,cbean,register_id));
							String stpls=widget.getTplFile(register_id,domainNo); 
							stpls=stpls.replaceAll("#sys_regid#", "w"+register_id);
							if(stpls.length()>0){
								stpl=getView(cm.getContext(),SysSeting.getWebPage()+"/"+stpls);							
							}else{
								stpl="加载插件模板文件错误！";
							}
						}else{
							// An active widget returns template text itself, and the same
							// placeholder substitution applies.
							stpl=widget.getTpl(Model,wac,WidgetMap.getConfBean(widget_id),register_id);
							stpl=stpl.replaceAll("#sys_regid#", "w"+register_id);
						}										
					 }
					 }catch(Exception ex){
						 // A failure in one widget only puts an error message in that slot; the
						 // other widgets still render.
						 ex.printStackTrace();
						 stpl="加载插件模板文件错误！";
					 }
				}else{
					stpl=fkb.getText();
				}
				// The layout template reads each widget's output as $w followed by its register
				// id.
				modelInfo.put("w"+register_id, stpl);
			}			
			// The layout file to render comes from the page info that LayoutMap holds for this
			// domain and urlmap.
			ResultMap info=LayoutMap.getPageInfo(domainNo, urlmap);			
			String view =info.getString("tpl_file");	
						
			ResultMap mm=Model.getContext();
			String title=mm.getString("meta_title");
			if(StringUtil.StripHTML(title).length()<=0){
				title="<title>"+info.getString("name")+"</title>";
			}
			// The meta fields get Velocity quiet references instead of values, so the written file
			// keeps $!{meta_title} and the rest. These are resolved when that file is rendered
			// later, and show as empty if unset.
			modelInfo.put("meta_title",  "$!{meta_title}");
			modelInfo.put("meta_keyword", "$!{meta_keyword}");
			modelInfo.put("meta_desc", "$!{meta_desc}");
			modelInfo.put("meta_key", "$!{meta_key}");
			modelInfo.put("page_var", "$!{page_var}");
			String tpl_ctx =getView(modelInfo,view);
			// Absolute target is RealPath/webPage/runtime/tableID/domainNo/key.html.
			String stpl=Global.RealPath()+File.separator+SysSeting.getWebPage()+File.separator+"runtime"+File.separator+
					Global.getTableID(domainNo)+File.separator+domainNo+File.separator
			+key+".html";
			 //静态解析替换
			if(Model.getVisit_type()==0){
				 // For visit type 0, SSI includes become Velocity includes, so <!--# include
				 // file="a.html" --> turns into #include("a.html").
				 tpl_ctx=replace(tpl_ctx,"<!--# include file=", " -->","#include(",")");
			 }
			try{
				FileUtil.writeFile(tpl_ctx,stpl,"GBK");
			}catch(Exception ex){
				ex.printStackTrace();
				throw new AppException("生成模板文件出错");
			}
			// Web-relative form of the path just written, using "/" separators.
			tpl=SysSeting.getWebPage()+"/runtime/"+Global.getTableID(domainNo)+"/"+domainNo+"/"+key+".html" ;
			 
			// The theme is stored with the path so that a later theme change forces a rebuild.
			cache.put(key, tpl+"|"+themes);
	 
			return tpl;	
		} else {//已经生成	
			return tpl;	
		}
	}
	
	
	/**
	 * 生成编辑用的页面模板文件，返回模板路径
	 * @param Model
	 * @return
	 * @throws AppException
	 */
	public static String getDsTemplate(ModelBean Model,String domainNo,String urlmap) throws AppException {
		String tpl = "";
		String prex = urlmap.hashCode()+"";
		String key = domainNo + "_" + prex;
		// rebuild is fixed to true, so the editor template is regenerated on every call and the
		// cache is neither read nor written.
		boolean rebuild=true;
		
		if (rebuild) {//url已经修改或者从来没有生成			
			List<ResultMap> list=new ArrayList<ResultMap>();
			ResultMap modelInfo = new ResultMap();
			modelInfo.put("gsc", Model.getContext().get("gsc"));
			//取出页面的所有小部件				
		    ApplicationContext wac = Global.getAppContext();
		    WidgetService ls=(WidgetService)wac.getBean("widgetServiceImpl");	
		    ResultMap info=new ResultMap();
		    Iterator iterator=ls.queryLayout(domainNo, urlmap).iterator();
		    if(iterator.hasNext()){
		    	CmsLayoutBean bean=(CmsLayoutBean)iterator.next();
		    	ResultMap regInfo=new ResultMap(bean.getConfigs()); 
		    	 
		    	list=(List)regInfo.get("widget_list$m");
		    	// Here the layout file and page name come from the layout record itself, not from
		    	// LayoutMap.
		    	info.put("tpl_file", bean.getFilepath());
		    	info.put("name", bean.getName());
		    }	
		    if(list==null) list=new ArrayList<ResultMap>();
			for(ResultMap bean:list){
				String widget_id=bean.getString("widget_id");
				String register_id=bean.getString("register_id");
				String groups_id=bean.getString("groups_id");
				String widget_order=bean.getString("widget_order");
				String isdel=bean.getString("isdel");
				String issort=bean.getString("issort");
				String mgurl=bean.getString("mgurl");
				String widget_type=bean.getString("widget_type");
				Widgets widget=WidgetMap.getWidgets(widget_id);
				ConfBean cbean=WidgetMap.getConfBean(widget_id);
				String stpl="";	
				// Edit attributes that identify the widget slot, its page, group, order and
				// sort/delete flags for the editor.
				String wraps=" wdid=\"J_TBox\" regid=\""+register_id+"\" pgid=\""+urlmap+"\" gpid=\""+groups_id+"\" wgid=\""+widget_id+"\" " +
						"wgurl=\""+mgurl+"\" dataindex=\""+widget_order+"\" issort=\""+issort+"\" "+
				" isdel=\""+isdel+"\"";
				
				if(fkb.isTrue()){
					try{
					 if(widget!=null){
						if("static".equals(widget_type)){
						    ModelBean cm=new ModelBean(Long.valueOf(domainNo));
						    cm.putSAll(Model.getContext());
							cm.putAll(widget.handler(cm,wac,cbean,register_id));
							String tpls=widget.getTplFile(register_id,domainNo); 
							tpls=tpls.replaceAll("#sys_regid#", "w"+register_id);
							if(tpls.length()>0){
								stpl=getView(cm.getContext(),SysSeting.getWebPage()+"/desin/"+"/"+tpls);							
							}else{
								stpl="加载插件模板文件错误！";
							}
						}else{
							stpl=widget.getDsTpl(Model,wac,WidgetMap.getConfBean(widget_id),register_id);
							stpl=stpl.replaceAll("#sys_regid#", "w"+register_id);
						}
						
						//给首个标签加上编辑属性，其余内容包进 <div class="box"> 中
						String first=stpl.substring(stpl.indexOf("<"),stpl.indexOf(">"))+wraps+">";
						String ends=stpl.substring(stpl.indexOf(">")+1);
						ends="<div class=\"box\">"+ends+"</div>";
						stpl=first+ends;
						
					 }
					}catch(Exception ex){
						//加载失败时输出带错误信息的div
						stpl="<div"+wraps+"><div class=\"box\">加载插件模板文件错误！"+ex.getMessage()+"</div></div>"; 		 
					}
				}else{
					stpl=fkb.getText();
				}
				modelInfo.put("w"+register_id, stpl);
			}			
			String view =info.getString("tpl_file");	
			ResultMap mm=Model.getContext();
			String title=mm.getString("meta_title");
			if(StringUtil.StripHTML(title).length()<=0){
				title="<title>"+info.getString("name")+"</title>";
			}
			// Edit mode puts real meta values in. The title falls back to <title> plus the page
			// name when the given title is empty after stripping HTML.
			modelInfo.put("meta_title", title);
			modelInfo.put("meta_keyword", mm.getString("meta_keyword"));
			modelInfo.put("meta_desc", mm.getString("meta_desc"));
			modelInfo.put("meta_key", mm.getString("meta_key"));
			 
			
			String tpl_ctx =getView(modelInfo,view);
			//脚本切分方式，
			//将下列的脚本为在后台 正常显示html，而不按照脚本进行执行 所以 将下列脚本进行切分。去除			
			String scs="<script type=\"text/javascript\"";
			// Removes every block that starts with <script type="text/javascript" up to the next
			// </script> (9 characters) so the editor shows markup without running those scripts.
			while(tpl_ctx.indexOf(scs)!=-1){
			  int pos=tpl_ctx.indexOf(scs);
			  String temps=tpl_ctx.substring(0,pos);
			  String temp2=tpl_ctx.substring(pos, tpl_ctx.length());
			  temp2=temp2.substring(temp2.indexOf("</script>")+9,temp2.length());
			  tpl_ctx=temps+temp2;
			}
			String stpl=Global.RealPath()+File.separator+SysSeting.getWebPage()+File.separator+"desin"+File.separator+
					Global.getTableID(domainNo)+File.separator+domainNo+File.separator
			+key+".html";
			//前台引入文件
			String sci="";
			String dsjs=Global.getPropertiesConf().getString("dscore");
			String dsui=Global.getPropertiesConf().getString("dsui");
			// The editor core script is added only when neither ext-core.js nor ext-all.js is
			// present, and the UI script only when ext-ui.js is absent.
			if(tpl_ctx.indexOf("ext-core.js")==-1&&tpl_ctx.indexOf("ext-all.js")==-1){
				sci="<script src=\""+dsjs+"\"></script>";
			}
			if(tpl_ctx.indexOf("ext-ui.js")==-1){
				sci+="<script src=\""+dsui+"\"></script>";
			}
			
			String dssource="";
			try{
				// sci is prefixed to both ds.html and ui.html. If a read fails, that source stays
				// empty, script tags included.
				dssource=sci+FileUtil.readFile(Global.RealPath()+File.separator+SysSeting.getWebPage()+File.separator+"ds"+File.separator+"ds.html", "GBK");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			String uisource="";
			try{
				uisource=sci+FileUtil.readFile(Global.RealPath()+File.separator+SysSeting.getWebPage()+File.separator+"ds"+File.separator+"ui.html", "GBK");
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// Only all-lowercase or all-uppercase body tags are found. ds.html goes just before
			// the opening body tag.
			int start=tpl_ctx.indexOf("<body");
			if(start==-1){
				start=tpl_ctx.indexOf("<BODY");
			}
			if(start!=-1){
				tpl_ctx=tpl_ctx.substring(0, start)+dssource+tpl_ctx.substring(start);	
			}			
            // ui.html goes before the closing body tag, or at the end when none is found.
            int ends=tpl_ctx.indexOf("</body");
			if(ends==-1){
				ends=tpl_ctx.indexOf("</BODY");
			}
			if(ends!=-1){			
				tpl_ctx=tpl_ctx.substring(0, ends)+uisource+tpl_ctx.substring(ends);	
			}else{
				tpl_ctx+=uisource;
			}
			//给一个高度
			start=tpl_ctx.indexOf("<body");
			if(start==-1){
				start=tpl_ctx.indexOf("<BODY");
			}
			if(start!=-1){
				tpl_ctx=tpl_ctx.substring(0, tpl_ctx.indexOf(">",start)+1)+"<div style=\"width:100%;height:35px;\"></div>"+tpl_ctx.substring(tpl_ctx.indexOf(">",start)+1);	
			}
			
			
			try{
				FileUtil.writeFile(tpl_ctx,stpl,"GBK");
			}catch(Exception ex){
				ex.printStackTrace();
				throw new AppException("生成模板文件出错");
			}
			tpl=SysSeting.getWebPage()+"/desin/"+Global.getTableID(domainNo)+"/"+domainNo+"/"+key+".html";
	 
			return tpl;	
		} else {//已经生成	
			return tpl;	
		}
	}

	/**
	 * 将 oldStar 与 oldEnd 之间的内容改用 newStar 与 newEnd 包围
	 * @param s
	 * @param oldStar
	 * @param oldEnd
	 * @param newStar
	 * @param newEnd
	 * @return
	 */
	public static String replace(String s,String oldStar,String oldEnd,String newStar,String newEnd)
	{
		// Returns null when s, oldStar or newStar is null, and s unchanged when oldStar never
		// occurs.
		if (s == null || oldStar == null || newStar == null)
			return null;
		int y = s.indexOf(oldStar);
		if (y < 0)
			return s;
		StringBuffer sb = new StringBuffer();
		int x = 0;
		int length = oldStar.length();
		// Each pass copies the text before the match and the inner text up to the next oldEnd,
		// wrapped in the new markers, then resumes after that oldEnd. The loop stops once y
		// becomes -1, so a<!--# include file="b" -->c becomes a#include("b")c.
		while(x <= y)
		{
			sb.append(s.substring(x, y));
			sb.append(newStar);//新的开始标记
			sb.append(s.substring(y+length, s.indexOf(oldEnd, y)));//标记之间的内容
			sb.append(newEnd);//新的结束标记
			x = s.indexOf(oldEnd, y) + oldEnd.length();
			y = s.indexOf(oldStar, x);
		}	 
		sb.append(s.substring(x));
		return sb.toString();
	}	
	
}
