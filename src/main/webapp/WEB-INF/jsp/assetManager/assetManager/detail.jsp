<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>资产卡片</title></head>
<body>
<h1>资产卡片</h1>
<%@ include file="/WEB-INF/jsp/params.jspf" %>
</body>
</html>
