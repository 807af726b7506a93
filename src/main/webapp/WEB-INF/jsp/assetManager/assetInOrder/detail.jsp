<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>资产入库单</title></head>
<body>
<h1>资产入库单</h1>
<%@ include file="/WEB-INF/jsp/params.jspf" %>
</body>
</html>
