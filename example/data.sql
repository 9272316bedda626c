insert into cms_widgets (id, classes, mgrurl) values ('news', 'com.cyveno.example.NewsWidget', '/admin/news');
insert into cms_layout (domain_no, url_map, configs, filepath, name) values ('12', '/index',
	'{"widget_list$m":[
	{"widget_id":"news","register_id":"1","widget_type":"static","groups_id":"top","widget_order":"1","isdel":"0","issort":"0","mgurl":"/admin/news?reg=1"},
	{"widget_id":"news","register_id":"2","widget_type":"active","groups_id":"main","widget_order":"2","isdel":"1","issort":"1","mgurl":"/admin/news?reg=2"}]}',
	'web/layout/index.html', 'Example page');
insert into cms_themes (domain_no, themes) values ('12', 'blue');
