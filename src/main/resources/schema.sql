create table if not exists cms_widgets (
	id varchar(64) primary key,
	classes varchar(255) not null,
	mgrurl varchar(255) default '' not null
);
create table if not exists cms_layout (
	domain_no varchar(20) not null,
	url_map varchar(255) not null,
	configs text,
	filepath varchar(255),
	name varchar(255),
	primary key (domain_no, url_map)
);
create table if not exists cms_themes (
	domain_no varchar(20) primary key,
	themes varchar(64) not null
);
