<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>固定资产列表</title></head>
<body>
<h1>固定资产列表</h1>
<%@ include file="/WEB-INF/jsp/params.jspf" %>
<iframe src="getList.do" width="100%" height="600"></iframe>
</body>
</html>
