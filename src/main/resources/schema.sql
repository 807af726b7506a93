-- 资产模块表, column names = bean property names (folded to lower case)

CREATE TABLE IF NOT EXISTS ast_info (
	assetId varchar PRIMARY KEY,
	assetCode varchar,
	cardNum varchar,
	financeSerialNum varchar,
	factoryCode varchar,
	assetType varchar,
	astTypeName varchar,
	assetTypeId varchar,
	brandMode varchar,
	useStatus varchar,
	manualNew varchar,
	mgmtDept varchar,
	useDept varchar,
	useUser varchar,
	storagePlace varchar,
	materialId varchar,
	price numeric,
	originalValue numeric,
	productionDate timestamp,
	techParams varchar,
	material varchar,
	installDate timestamp,
	manufacturer varchar,
	useDate timestamp,
	delInd varchar,
	siteid varchar,
	deptid varchar,
	createuser varchar,
	createdate timestamp,
	modifyuser varchar,
	modifydate timestamp
);

CREATE TABLE IF NOT EXISTS ast_appendix (
	businessId varchar PRIMARY KEY,
	materialId varchar,
	astFixedId varchar,
	sort varchar,
	name varchar,
	content varchar
);

CREATE TABLE IF NOT EXISTS ast_material (
	businessId varchar PRIMARY KEY,
	inOrderId varchar,
	code varchar,
	name varchar,
	model varchar,
	sum integer,
	assetSum integer,
	assetTypeId varchar,
	assetTypeName varchar,
	mgmtDept varchar,
	price numeric,
	originalValue numeric,
	productionDate timestamp,
	techParams varchar,
	material varchar,
	installDate timestamp,
	manufacturer varchar,
	useDate timestamp,
	site varchar,
	dept varchar,
	creater varchar,
	createTime timestamp
);

CREATE TABLE IF NOT EXISTS ast_in_order (
	businessId varchar PRIMARY KEY,
	siteid varchar,
	deptid varchar,
	createuser varchar,
	createdate timestamp,
	modifyuser varchar,
	modifydate timestamp,
	businessStatus varchar,
	businessDesc varchar,
	businessUrl varchar,
	name varchar,
	mgmtUser varchar,
	purchaseUser varchar,
	acceptor varchar,
	state varchar
);

CREATE TABLE IF NOT EXISTS ast_out_order (
	businessId varchar PRIMARY KEY,
	siteid varchar,
	deptid varchar,
	createuser varchar,
	createdate timestamp,
	modifyuser varchar,
	modifydate timestamp,
	businessStatus varchar,
	businessDesc varchar,
	businessUrl varchar,
	name varchar,
	inOrderId varchar
);

CREATE TABLE IF NOT EXISTS ast_out_detail (
	id varchar PRIMARY KEY,
	astId varchar,
	inDetailId varchar,
	outOrderId varchar
);

CREATE TABLE IF NOT EXISTS fixed_asset (
	assetId varchar PRIMARY KEY,
	assetCode varchar,
	assetName varchar,
	assetType varchar,
	useStatus varchar,
	useUser varchar,
	useUserName varchar,
	storagePlace varchar,
	financeSerialNum varchar,
	flowNo varchar,
	assetApplyId varchar,
	delInd varchar,
	siteid varchar,
	createuser varchar,
	createdate timestamp,
	modifyuser varchar,
	modifydate timestamp
);

CREATE TABLE IF NOT EXISTS fixed_asset_scrap (
	businessId varchar PRIMARY KEY,
	siteid varchar,
	deptid varchar,
	createuser varchar,
	createdate timestamp,
	modifyuser varchar,
	modifydate timestamp,
	businessStatus varchar,
	businessDesc varchar,
	businessUrl varchar,
	assetId varchar,
	scrapStoragePlace varchar
);

CREATE TABLE IF NOT EXISTS ast_attach (
	assetId varchar,
	attachmentId varchar,
	attachmentType varchar,
	PRIMARY KEY (assetId, attachmentId)
);

CREATE TABLE IF NOT EXISTS attachment (
	attachmentId varchar PRIMARY KEY,
	fileName varchar
);

CREATE TABLE IF NOT EXISTS inv_mat_asset_apply (
	assetApplyId varchar PRIMARY KEY,
	status varchar
);
