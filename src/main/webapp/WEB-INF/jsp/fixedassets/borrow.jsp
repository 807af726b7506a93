<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>固定资产借用</title></head>
<body>
<h1>固定资产借用</h1>
<%@ include file="/WEB-INF/jsp/params.jspf" %>
</body>
</html>
