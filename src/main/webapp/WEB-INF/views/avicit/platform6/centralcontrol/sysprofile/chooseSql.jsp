<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>选择SQL值</title></head>
<body>
<h3>选择SQL值（第 ${index} 行）</h3>
<form onsubmit="opener && opener.document.querySelector('[name=levelValue]') && (opener.document.querySelector('[name=levelValue]').value = this.sql.value);return false;">
    SQL值 <input name="sql"> <button>确定</button></form>
</body></html>
